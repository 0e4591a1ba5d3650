/*
 * Robolectric tests of MainActivity: the initial state comes from stored settings and a sticky
 * battery broadcast, every control writes its value at once, and the category list opens the
 * tapped URL.
 */
package com.solledex.battery.alarm.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.solledex.battery.alarm.R;
import com.solledex.battery.alarm.Services.BatteryService;
import com.solledex.battery.alarm.Utils.TinyDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    Application app = RuntimeEnvironment.getApplication();
    TinyDB db = new TinyDB(app);

    @Test
    public void startsWithSettingsAndTheBatteryLevel() {
        // Runs AsyncTask work inline on the calling thread, so any background step finishes within
        // startCommand.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The broadcast is sticky, so the charging state at 55 of 100 stays available to receivers
        // registered later.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 55)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        db.putBoolean("IsAlarm", true);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(((Switch) main.findViewById(R.id.sw_alarm)).isChecked());
        // 20 comes from the first-launch seeding, since the preferences start empty.
        assertEquals(20, ((SeekBar) main.findViewById(R.id.sb_min)).getProgress());

        // getNextStartedService returns the intent MainActivity sent in onCreate. The service is
        // built and started by hand with it, because Robolectric only records service starts.
        Robolectric.buildService(BatteryService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Idling delivers the service's local broadcast to the receiver registered in onResume,
        // which setup has already run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("55% Charging", ((TextView) main.findViewById(R.id.tv_level)).getText().toString());
    }

    @Test
    public void storesEachChangeAtOnce() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("100", db.getString("set_percentage_max"));
        // Each switch starts unchecked, so one click turns it on and its listener stores true.
        main.findViewById(R.id.sw_theft).performClick();
        main.findViewById(R.id.sw_night).performClick();
        main.findViewById(R.id.sw_vibrate).performClick();
        assertTrue(db.getBoolean("Is_theft_alarm", false) && db.getBoolean("night_mode", false) && db.getBoolean("vibrate_mode", false));

        EditText password = (EditText) main.findViewById(R.id.et_password);
        password.setText("12");
        // "12" is not stored, so the key still reads as TinyDB's empty default.
        assertEquals("", db.getString("theft_password"));
        password.setText("1234");
        assertEquals("1234", db.getString("theft_password"));

        ((SeekBar) main.findViewById(R.id.sb_volume)).setProgress(3);
        ((SeekBar) main.findViewById(R.id.sb_min)).setProgress(15);
        // Volume is stored as an int and the min threshold as a string, as SeekBarSetting chooses
        // by key.
        assertEquals(3, db.getInt("alarm_volume"));
        assertEquals("15", db.getString("set_percentage_min"));
    }

    @Test
    public void listsCategoriesAndOpensTheTappedOne() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(R.id.lv_categories);
        // The ListView has no child views until populateItems lays them out.
        shadowOf(list).populateItems();
        assertEquals("Rate this app", ((TextView) list.getChildAt(0).findViewById(R.id.textview1)).getText().toString());
        assertEquals("More apps", ((TextView) list.getChildAt(1).findViewById(R.id.textview1)).getText().toString());

        shadowOf(list).performItemClick(1);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // Position 1 maps to the second entry of categories_url.
        assertEquals("market://search?q=pub:Solledex", opened.getDataString());
    }
}
