/*
 * Robolectric tests of the app's reaction to charger and battery-low broadcasts. Connecting sets
 * Is_battery_charge, schedules a BootReceiver alarm and closes both alarm screens. Each fired
 * alarm starts a BatteryService check and reschedules while the flag stays true. Disconnecting
 * cancels the alarms and either opens TheftActivity or plays the alarm sound once. Battery low
 * opens the alarm screen or asks BatteryService for a check.
 */
package com.solledex.battery.alarm.Receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;

import com.solledex.battery.alarm.Activity.BlowAlarmActivity;
import com.solledex.battery.alarm.Activity.TheftActivity;
import com.solledex.battery.alarm.R;
import com.solledex.battery.alarm.Services.BatteryService;
import com.solledex.battery.alarm.Utils.TinyDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChargingStatusReceiverTest {

    Application app = RuntimeEnvironment.getApplication();
    TinyDB db = new TinyDB(app);
    /**
     * Shadow of the system AlarmManager, used to read and consume scheduled alarms.
     */
    ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Records the shadow of every MediaPlayer created, including one played outside any
        // activity.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        // Idling the main looper delivers the broadcast and runs posted work before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chargerConnectedSetsCheckAlarmAndClosesAlarmScreens() {
        TheftActivity theft = Robolectric.buildActivity(TheftActivity.class).setup().get();
        ActivityController<BlowAlarmActivity> blow = Robolectric.buildActivity(BlowAlarmActivity.class).setup();
        broadcast(Intent.ACTION_POWER_CONNECTED);
        assertTrue(db.getBoolean("Is_battery_charge", false));
        assertEquals(BootReceiver.class.getName(),
                shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
        assertTrue(theft.isFinishing());
        assertTrue(blow.get().isFinishing());
        blow.destroy();
    }

    @Test
    public void everyCheckAlarmChecksOnceAndRepeatsWhileCharging() throws Exception {
        broadcast(Intent.ACTION_POWER_CONNECTED);
        // getNextScheduledAlarm removes the alarm it returns, so a size of 1 below means firing it
        // scheduled a new one.
        alarms.getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(app).getNextStartedService().hasExtra(BatteryService.BATTERY_UPDATE));
        assertEquals(1, alarms.getScheduledAlarms().size());

        db.putBoolean("Is_battery_charge", false);
        alarms.getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // With the flag cleared, the fired alarm schedules nothing, which ends the chain.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void chargerPulledCancelsChecksAndRingsTheftAlarm() {
        broadcast(Intent.ACTION_POWER_CONNECTED);
        // The theft flag is set after connecting, so only the disconnect sees it.
        db.putBoolean("Is_theft_alarm", true);
        broadcast(Intent.ACTION_POWER_DISCONNECTED);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(TheftActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chargerPulledWithTheftAlarmOffPlaysTheSoundOnce() {
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        broadcast(Intent.ACTION_POWER_DISCONNECTED);
        // Exactly one player is created, from the theft_alarm raw resource, and it is started.
        assertEquals(1, players.size());
        assertEquals(DataSource.toDataSource(app, Uri.parse("android.resource://com.solledex.battery.alarm/" + R.raw.theft_alarm)),
                players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    @Test
    public void batteryLowOpensAlarmScreenOrAsksForACheck() {
        db.putBoolean("IsAlarm", true);
        broadcast(Intent.ACTION_BATTERY_LOW);
        // With IsAlarm on, battery low starts an activity titled "Battery Low". With it off,
        // battery low only starts the service with BATTERY_LOW.
        assertEquals("Battery Low", shadowOf(app).getNextStartedActivity().getStringExtra("title"));

        db.putBoolean("IsAlarm", false);
        broadcast(Intent.ACTION_BATTERY_LOW);
        assertTrue(shadowOf(app).getNextStartedService().hasExtra(BatteryService.BATTERY_LOW));
    }
}
