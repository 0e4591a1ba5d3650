/*
 * Full-screen alarm shown when the charger is pulled while theft mode is on: it repeats a shake
 * animation and the alarm sound every second until the user types the stored password. onCreate
 * starts loading an interstitial ad, publishes itself in the static instance, sets the player
 * volume from the stored level, then starts the repeating runnable and the password watcher. The
 * alarm ends either through the watcher on a correct password or through FinishTheftActivty, which
 * the charging receiver calls on power reconnect. Both paths stop the runnable and the player,
 * clear instance and return to MainActivity with AlertStop set.
 */
package com.solledex.battery.alarm.Activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solledex.battery.alarm.R;
import com.solledex.battery.alarm.Utils.Constant;
import com.solledex.battery.alarm.Utils.TinyDB;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class TheftActivity extends Activity {

    /**
     * Static handle so code outside the activity can reach the running alarm; after a stop it is
     * null, which callers must expect.
     */
    public static TheftActivity instance;
    Handler handler;
    Runnable my_runnable;
    MediaPlayer mPlayer;
    LinearLayout ll_dlg_theft;
    EditText et_pass;
    ImageView iv_theft;
    TinyDB db;
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theft);

        FullScreenAdLoad();

        instance = this;

        db = new TinyDB(TheftActivity.this);

        ll_dlg_theft = (LinearLayout) findViewById(R.id.ll_dlg_theft);
        et_pass = (EditText) findViewById(R.id.et_pass);
        iv_theft = (ImageView) findViewById(R.id.iv_theft);

        Constant.LightFonts(getApplicationContext(), ll_dlg_theft);

        mPlayer = MediaPlayer.create(TheftActivity.this, R.raw.theft_alarm);

        //Seekbar Volume
        int max = 11;
        // Maps the stored slider level onto a logarithmic volume, volume = 1 - log(11 - level) /
        // log(11): level 0 gives 1 - 1 = 0, level 5 gives about 1 - 0.747 = 0.253, and level 10
        // gives 1 - 0 = 1.
        int level = db.getInt("alarm_volume");

        float log1 = (float) (Math.log(max - level) / Math.log(max));

        // A stored -1 leaves the player at its default volume.
        if (db.getInt("alarm_volume") != -1) {
            mPlayer.setVolume(1 - log1, 1 - log1);
        }

        handler = new Handler();
        // First runs after 100 ms, then reschedules itself every second; each tick replays the
        // shake and restarts the sound if the clip has ended, which keeps the alarm going.
        my_runnable = new Runnable() {
            @Override
            public void run() {

                iv_theft.startAnimation(AnimationUtils.loadAnimation(TheftActivity.this, R.anim.shake));

                //play alarm
                if (!mPlayer.isPlaying()) {
                    mPlayer.start();
                }
                handler.postDelayed(this, 1 * 1000);
            }
        };
        handler.postDelayed(my_runnable, 100);

        et_pass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The password is checked only once at least four characters are typed. A wrong
                // entry clears the field, and that setText re-enters this callback with length 0,
                // so it stops there.
                if (editable.length() >= 4) {
                    if (et_pass.getText().toString().contentEquals(db.getString("theft_password"))) {

                        // The pending tick is cancelled before the player stops, otherwise the
                        // next tick would start the sound again.
                        handler.removeCallbacks(my_runnable);
                        mPlayer.stop();
                        // Cleared so that the receiver's later FinishTheftActivty calls hit null
                        // and fall into its catch instead of reaching this finished activity.
                        instance = null;
                        startActivity(new Intent(TheftActivity.this, MainActivity.class).putExtra("AlertStop", true));
                        finish();

                    } else {
                        et_pass.setText("");
                        Toast.makeText(TheftActivity.this.getApplicationContext(), "Wrong Password!!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    //------------------- Finish Theftactivty when connect device charging
    public void FinishTheftActivty() {
        // Same shutdown sequence as the correct-password path, run when the receiver sees power
        // reconnect.
        handler.removeCallbacks(my_runnable);
        mPlayer.stop();
        instance = null;
        startActivity(new Intent(TheftActivity.this, MainActivity.class).putExtra("AlertStop", true));
        finish();
    }

    @Override
    public void onBackPressed() {
        // The ad appears only if its load has already completed; otherwise the activity just
        // closes.
        showInterstitial();
        finish();
    }

    //------------------------ fullscreen ad loading method
    private void FullScreenAdLoad() {
        // Loading is asynchronous and starts in onCreate, so the ad may be ready by the time back
        // is pressed.
        mInterstitialAd = new InterstitialAd(TheftActivity.this);
        mInterstitialAd.setAdUnitId(getString(R.string.fullScreenAd_id));

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}
