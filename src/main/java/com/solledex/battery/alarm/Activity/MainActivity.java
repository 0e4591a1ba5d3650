/*
 * Settings screen where every switch, the PIN field and the three seek bars write to TinyDB on
 * each change, so other components always read current values with no save step. On first launch
 * it seeds the thresholds at 20 and 100. It builds a category list from three parallel string
 * arrays and opens the tapped entry's URL. Each onCreate starts BatteryService with
 * BATTERY_UPDATE. Between onResume and onPause the screen listens for BATTERY_STATUS_BROADCAST to
 * show the level and charging state, and a launch carrying AlertStop shows a toast.
 */
package com.solledex.battery.alarm.Activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.solledex.battery.alarm.Adapter.Categories_adapter;
import com.solledex.battery.alarm.Model.Categories_pojo;
import com.solledex.battery.alarm.R;
import com.solledex.battery.alarm.Services.BatteryService;
import com.solledex.battery.alarm.Utils.TinyDB;

import java.util.ArrayList;

public class MainActivity extends Activity {

    TinyDB db;
    TextView tv_level;
    /**
     * Filled once in onCreate in array order. The click listener indexes it by list position, so
     * its order must match what the adapter shows.
     */
    ArrayList<Categories_pojo> categories = new ArrayList<>();

    //------------------- battery level from BatteryService
    BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing level shows as "-1% " and a missing status as "Not charging", for example
            // "55% Charging" for level 55 while charging.
            tv_level.setText(intent.getIntExtra(BatteryService.LEVEL_KEY, -1) + "% "
                    + (intent.getBooleanExtra(BatteryService.STATUS_KEY, false) ? "Charging" : "Not charging"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        db = new TinyDB(MainActivity.this);
        // getString returns "" for an absent key, so empty means never set. Only min is checked,
        // so max is always seeded together with it.
        if (db.getString("set_percentage_min").isEmpty()) {
            db.putString("set_percentage_min", "20");
            db.putString("set_percentage_max", "100");
        }

        tv_level = (TextView) findViewById(R.id.tv_level);

        SwitchSetting(R.id.sw_alarm, "IsAlarm");
        SwitchSetting(R.id.sw_theft, "Is_theft_alarm");
        SwitchSetting(R.id.sw_night, "night_mode");
        SwitchSetting(R.id.sw_vibrate, "vibrate_mode");

        final EditText et_password = (EditText) findViewById(R.id.et_password);
        et_password.setText(db.getString("theft_password"));
        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only a value of exactly four characters is stored. Typing 1, 2, 3, 4 stores
                // "1234" on the fourth key; deleting back to "123" keeps "1234" stored.
                if (editable.length() == 4) {
                    db.putString("theft_password", editable.toString());
                }
            }
        });

        //unset volume plays at full volume, which is level 10
        SeekBarSetting(R.id.sb_volume, "alarm_volume", db.getInt("alarm_volume") == -1 ? 10 : db.getInt("alarm_volume"));
        // Both keys always hold digits here, which parseInt needs: they are seeded above, and
        // SeekBarSetting writes only String.valueOf of a progress.
        SeekBarSetting(R.id.sb_min, "set_percentage_min", Integer.parseInt(db.getString("set_percentage_min")));
        SeekBarSetting(R.id.sb_max, "set_percentage_max", Integer.parseInt(db.getString("set_percentage_max")));

        //------------------- categories list
        String[] names = getResources().getStringArray(R.array.categories_name);
        String[] images = getResources().getStringArray(R.array.categories_images);
        String[] urls = getResources().getStringArray(R.array.categories_url);
        // The three arrays are parallel: images and urls must be at least as long as names. Each
        // item's id is its index as a string, so "0", "1" and so on.
        for (int i = 0; i < names.length; i++) {
            categories.add(new Categories_pojo(String.valueOf(i), names[i], images[i], urls[i]));
        }
        ListView lv_categories = (ListView) findViewById(R.id.lv_categories);
        lv_categories.setAdapter(new Categories_adapter(MainActivity.this, categories));
        lv_categories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(categories.get(position).getCategories_url())));
            }
        });

        // AlertStop is true only when BlowAlarmActivity's Stop reopens this screen. Other launches
        // lack it and show no toast.
        if (getIntent().getBooleanExtra("AlertStop", false)) {
            Toast.makeText(getApplicationContext(), "Alarm stopped", Toast.LENGTH_SHORT).show();
        }

        // This runs on every create. For a service that is already running, Android delivers
        // another onStartCommand rather than a second instance.
        startService(new Intent(MainActivity.this, BatteryService.class).putExtra(BatteryService.BATTERY_UPDATE, true));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The registration matches the unregister in onPause, so tv_level updates only while the
        // screen is in the foreground.
        LocalBroadcastManager.getInstance(MainActivity.this).registerReceiver(batteryReceiver, new IntentFilter(BatteryService.BATTERY_STATUS_BROADCAST));
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(MainActivity.this).unregisterReceiver(batteryReceiver);
        super.onPause();
    }

    private void SwitchSetting(int id, final String key) {
        Switch sw = (Switch) findViewById(id);
        // An absent key reads as false. Each later toggle is stored at once.
        sw.setChecked(db.getBoolean(key, false));
        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                db.putBoolean(key, isChecked);
            }
        });
    }

    //alarm_volume is an int, the percentages are strings as BatteryService parses them
    private void SeekBarSetting(int id, final String key, int progress) {
        SeekBar sb = (SeekBar) findViewById(id);
        sb.setProgress(progress);
        // The listener is attached after setProgress, so restoring the stored value does not write
        // it back. Later setProgress calls from code do reach onProgressChanged, because fromUser
        // is not checked.
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                // The key picks the storage type. Volume 3 is stored as int 3, while min 15 is
                // stored as the string "15".
                if (key.equals("alarm_volume")) {
                    db.putInt(key, value);
                } else {
                    db.putString(key, String.valueOf(value));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
}
