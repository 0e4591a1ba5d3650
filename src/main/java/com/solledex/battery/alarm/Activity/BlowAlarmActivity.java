/*
 * Full-screen alarm that loops the theft_alarm sound and shows a title and a full or low battery
 * picture, both taken from the launching intent. The static instance is set in onCreate and
 * cleared in onDestroy, so other code can reach the live screen and finish it. Stopping always
 * goes through FinishBlowAlarmActivty, which leaves the player to be released in onDestroy.
 */
package com.solledex.battery.alarm.Activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solledex.battery.alarm.R;

public class BlowAlarmActivity extends Activity {

    public static BlowAlarmActivity instance;
    MediaPlayer mPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blow_alarm);

        instance = this;

        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        ((ImageView) findViewById(R.id.iv_battery)).setImageResource(getIntent().getIntExtra("battery", 0) == 1 ? R.drawable.ic_battery_full : R.drawable.ic_battery_low);

        mPlayer = MediaPlayer.create(BlowAlarmActivity.this, R.raw.theft_alarm);
        mPlayer.setLooping(true);
        mPlayer.start();

        findViewById(R.id.btn_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FinishBlowAlarmActivty();
            }
        });
    }

    //------------------- Finish BlowAlarmActivity from the Stop button or when the charger changes
    public void FinishBlowAlarmActivty() {
        mPlayer.stop();
        startActivity(new Intent(BlowAlarmActivity.this, MainActivity.class).putExtra("AlertStop", true));
        finish();
    }

    @Override
    protected void onDestroy() {
        mPlayer.release();
        instance = null;
        super.onDestroy();
    }
}
