/*
 * Robolectric tests of the two alarm screens. TheftActivity stops on the stored PIN and clears a
 * wrong one, and BlowAlarmActivity shows its intent extras and returns to MainActivity with a
 * toast after Stop. setUp stores PIN "1234" and lets every MediaPlayer play.
 */
package com.solledex.battery.alarm.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solledex.battery.alarm.R;
import com.solledex.battery.alarm.Utils.TinyDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AlarmScreensTest {

    @Before
    public void setUp() {
        // Gives every data source a media info of 1000 ms duration and no preparation delay, which
        // ShadowMediaPlayer needs before it can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        new TinyDB(RuntimeEnvironment.getApplication()).putString("theft_password", "1234");
    }

    private TheftActivity ringingTheftAlarm() {
        TheftActivity theft = Robolectric.buildActivity(TheftActivity.class).setup().get();
        // Advancing the main looper 200 ms runs posted work, so the sound is already playing
        // before a test changes anything.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(theft.mPlayer.isPlaying());
        return theft;
    }

    @Test
    public void theftAlarmStopsOnTheRightPin() {
        TheftActivity theft = ringingTheftAlarm();
        ((EditText) theft.findViewById(R.id.et_pass)).setText("1234");
        // setText runs the text watcher synchronously, so its effects can be asserted on the next
        // line.
        assertFalse(theft.mPlayer.isPlaying());
        assertTrue(theft.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(theft).getNextStartedActivity().getComponent().getClassName());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        // The earlier getNextStartedActivity consumed the MainActivity intent. Null here therefore
        // means the charger broadcast started nothing from the stopped screen.
        assertNull(shadowOf(theft).getNextStartedActivity());
    }

    @Test
    public void theftAlarmClearsAWrongPinAndRingsOn() {
        TheftActivity theft = ringingTheftAlarm();
        EditText pin = (EditText) theft.findViewById(R.id.et_pass);
        pin.setText("123");
        // Three digits give no toast: the PIN is judged only once it has four characters.
        assertNull(ShadowToast.getTextOfLatestToast());
        pin.setText("1243");
        // A wrong four-digit PIN empties the field, so the next attempt starts from nothing.
        assertEquals("", pin.getText().toString());
        assertEquals("Wrong Password!!", ShadowToast.getTextOfLatestToast());
        assertTrue(theft.mPlayer.isPlaying());
        assertFalse(theft.isFinishing());
    }

    @Test
    public void batteryAlarmShowsTitleAndPictureAndStopEndsIt() {
        ActivityController<BlowAlarmActivity> controller = Robolectric.buildActivity(BlowAlarmActivity.class,
                new Intent().putExtra("title", "Battery Full").putExtra("battery", 1)).setup();
        BlowAlarmActivity blow = controller.get();
        assertEquals("Battery Full", ((TextView) blow.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(R.drawable.ic_battery_full, shadowOf(((ImageView) blow.findViewById(R.id.iv_battery)).getDrawable()).getCreatedFromResId());
        assertTrue(blow.mPlayer.isPlaying());

        blow.findViewById(R.id.btn_stop).performClick();
        assertFalse(blow.mPlayer.isPlaying());
        assertTrue(blow.isFinishing());
        Intent main = shadowOf(blow).getNextStartedActivity();
        controller.destroy();
        // controller.destroy runs onDestroy, which must clear the static instance so it does not
        // outlive the screen.
        assertNull(BlowAlarmActivity.instance);

        // The intent captured from Stop is replayed into a fresh MainActivity to check the toast
        // it causes.
        Robolectric.buildActivity(MainActivity.class, main).setup();
        assertEquals("Alarm stopped", ShadowToast.getTextOfLatestToast());
    }
}
