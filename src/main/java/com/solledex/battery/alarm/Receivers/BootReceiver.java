/*
 * Each broadcast starts BatteryService with BATTERY_UPDATE. While Is_battery_charge is true on API
 * 19 or later, it also schedules a broadcast to this same receiver 2 s ahead, so the checks repeat
 * every 2 seconds until the flag is cleared.
 */
package com.solledex.battery.alarm.Receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.solledex.battery.alarm.Services.BatteryService;
import com.solledex.battery.alarm.Utils.TinyDB;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, BatteryService.class).putExtra(BatteryService.BATTERY_UPDATE, true));

        //----------------next check while charging (setRepeating does it below 19)
        if (new TinyDB(context).getBoolean("Is_battery_charge", false) && Build.VERSION.SDK_INT >= 19) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The same request code and intent give the same PendingIntent every time, so setExact
            // replaces any pending alarm instead of adding another.
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(context, BootReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
            am.setExact(AlarmManager.RTC, System.currentTimeMillis() + 2000, pi);
        }
    }
}
