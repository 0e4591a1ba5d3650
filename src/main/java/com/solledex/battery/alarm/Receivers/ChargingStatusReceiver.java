/*
 * Reacts to power connect, power disconnect and low-battery broadcasts, records the charge state
 * in TinyDB and drives the two alarm screens. On connect it schedules a broadcast to BootReceiver
 * about two seconds later and closes any theft or blow alarm. On disconnect it cancels that
 * broadcast, clears the charge and alarm flags, closes the blow alarm, and either opens the theft
 * alarm or plays its tone once. On low battery it opens the blow alarm or hands off to
 * BatteryService, reaching both alarm activities through their static instance fields.
 */
package com.solledex.battery.alarm.Receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.util.Log;

import com.solledex.battery.alarm.Activity.BlowAlarmActivity;
import com.solledex.battery.alarm.Activity.TheftActivity;
import com.solledex.battery.alarm.R;
import com.solledex.battery.alarm.Services.BatteryService;
import com.solledex.battery.alarm.Utils.TinyDB;

public class ChargingStatusReceiver extends BroadcastReceiver {

    PendingIntent pi;
    AlarmManager am;
    TinyDB db;

    public ChargingStatusReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        db = new TinyDB(context);

        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        float levels = level / (float) scale;

        // Are we charging / charged?
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A missing status extra reads as -1 and so counts as not charging.
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;

        if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {//----------CHARGING MODE

            db.putBoolean("Is_battery_charge", true);

//----------------Start Boot Receiver-----------------------------------------------------------------
            am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent inn = new Intent(context, BootReceiver.class);
            // Request code 0 and the BootReceiver intent let the disconnect branch rebuild a
            // matching PendingIntent to cancel; FLAG_UPDATE_CURRENT reuses an existing one rather
            // than making another.
            pi = PendingIntent.getBroadcast(context, 0, inn, PendingIntent.FLAG_UPDATE_CURRENT);
            // From API 19 a one-shot exact alarm fires two seconds from now; older versions
            // instead repeat every two seconds from now until the disconnect branch cancels them.
            if (Build.VERSION.SDK_INT >= 19) {
                am.setExact(AlarmManager.RTC,
                        System.currentTimeMillis() + 2000,
                        pi);
            } else {
                am.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), 2000, pi);
            }

//----------------FINISH THEFTS ALARM------------------------------------------------------------------
            try {
                // instance is null when no theft alarm is showing; the resulting
                // NullPointerException is caught and only logged, so this acts as close-if-open.
                TheftActivity.instance.FinishTheftActivty();
            } catch (Exception e) {
                Log.e("theft activity excep.. ", "ignor::" + e.toString());
            }

//----------------FINISH BLOW ALARM------------------------------------------------------------------
            try {
                BlowAlarmActivity.instance.FinishBlowAlarmActivty();
            } catch (Exception e) {
                Log.e("Blow activity excep.. ", "ignor::" + e.toString());
            }

            Log.e("service_background::", "Alarm Start");

        } else if (intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {//----------STOP ALARM

            db.putBoolean("Is_battery_charge", false);
            // With IsAlarm off, a later low-battery broadcast starts BatteryService rather than
            // the blow alarm until the flag is set again.
            db.putBoolean("IsAlarm", false);

            Intent inn_cn = new Intent(context, BootReceiver.class);
            // Built with the same component and request code as at connect, so cancel matches and
            // removes the scheduled broadcast.
            pi = PendingIntent.getBroadcast(context, 0, inn_cn, 0);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pi);
            Log.e("service_background::", "Alarm Stop");

//----------------FINISH BLOW ALARM------------------------------------------------------------------
            try {
                BlowAlarmActivity.instance.FinishBlowAlarmActivty();
            } catch (Exception e) {
                Log.e("Blow activity excep.. ", "ignor::" + e.toString());
            }

//----------------START THEFT ALARM------------------------------------------------------------------
            if (db.getBoolean("Is_theft_alarm", false)) {
                context.startActivity(new Intent(context, TheftActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                Uri url = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.theft_alarm);
                Ringtone r = RingtoneManager.getRingtone(context, url);
                r.play();
            }

        } else if (intent.getAction().equals(Intent.ACTION_BATTERY_LOW)) {
            // Low-battery alerts are skipped while the battery is charging or full.
            if (!isCharging) {

                if (db.getBoolean("IsAlarm", false)) {
                    //--------------------------------------START BLOW ALARM ACTIVITY
                    if (BlowAlarmActivity.instance == null) {
                        context.startActivity(new Intent(context, BlowAlarmActivity.class).putExtra("title", "Battery Low").putExtra("battery", 0).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                } else {
                    //--------------------------------------START ASYNTASK------------------------
                    Intent i = new Intent(context, BatteryService.class);
                    // The low_battery extra makes the service run one battery check.
                    i.putExtra("low_battery", true);
                    context.startService(i);
                }

            }
        }
    }
}
