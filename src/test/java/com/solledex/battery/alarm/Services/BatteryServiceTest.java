/*
 * Robolectric tests of BatteryService's decision with thresholds min 20 and max 90. A level at or
 * below min while discharging posts "Battery Low..", and vibrates when vibrate_mode is on. A level
 * at or above max while charging posts "Battery Full.." and opens BlowAlarmActivity. Each check
 * posts a sticky battery intent, builds the service with BATTERY_UPDATE, sets the local hour and
 * starts it. Whether the alarm screen opens also depends on IsAlarm and, under night_mode, on the
 * hour.
 */
package com.solledex.battery.alarm.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Vibrator;

import com.solledex.battery.alarm.Activity.BlowAlarmActivity;
import com.solledex.battery.alarm.Utils.TinyDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class BatteryServiceTest {

    static final int DISCHARGING = BatteryManager.BATTERY_STATUS_DISCHARGING;
    static final int CHARGING = BatteryManager.BATTERY_STATUS_CHARGING;
    Application app = RuntimeEnvironment.getApplication();
    TinyDB db = new TinyDB(app);

    @Before
    public void setUp() {
        // Runs AsyncTask work inline, so the service's check completes within startCommand.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        db.putString("set_percentage_min", "20");
        db.putString("set_percentage_max", "90");
        db.putBoolean("IsAlarm", true);
    }

    private Notification check(int level, int status, int hour) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status));
        ServiceController<BatteryService> service = Robolectric.buildService(BatteryService.class,
                new Intent().putExtra(BatteryService.BATTERY_UPDATE, true)).create();
        // the clock moves on to the given hour after the service was created
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+" + (hour + 24 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)) % 24));
        service.startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Null when nothing was posted under notification id 1.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    private String startedAlarmTitle() {
        Intent started = shadowOf(app).getNextStartedActivity();
        // getNextStartedActivity consumes the intent, so each call sees only activities started
        // since the previous call. Null means none was started.
        if (started == null) return null;
        assertEquals(BlowAlarmActivity.class.getName(), started.getComponent().getClassName());
        return started.getStringExtra("title");
    }

    @Test
    public void lowAndNotChargingNotifiesAndVibrates() {
        db.putBoolean("vibrate_mode", true);
        // 20 equals the min threshold, so it counts as low. The vibration lasts 500 ms.
        assertEquals("Battery Low..", check(20, DISCHARGING, 12).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void fullWhileChargingNotifiesAndOpensAlarm() {
        assertEquals("Battery Full..", check(90, CHARGING, 12).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Battery Full", startedAlarmTitle());
    }

    @Test
    public void nothingBetweenThresholdsOrInTheOtherChargeState() {
        // 21 and 89 sit just inside the thresholds. 95 while discharging and 10 while charging
        // cross a threshold in the charge state it does not apply to.
        assertNull(check(21, DISCHARGING, 12));
        assertNull(check(89, CHARGING, 12));
        assertNull(check(95, DISCHARGING, 12));
        assertNull(check(10, CHARGING, 12));
    }

    @Test
    public void alarmOffOrNightModeByDayOnlyNotifies() {
        db.putBoolean("IsAlarm", false);
        check(95, CHARGING, 22);
        assertNull(startedAlarmTitle());
        db.putBoolean("IsAlarm", true);
        db.putBoolean("night_mode", true);
        // With night mode on, hour 9 gives no alarm screen, while hours 21 and 8 do.
        check(95, CHARGING, 9);
        assertNull(startedAlarmTitle());
        check(95, CHARGING, 21);
        assertEquals("Battery Full", startedAlarmTitle());
        check(95, CHARGING, 8);
        assertEquals("Battery Full", startedAlarmTitle());
    }
}
