/*
 * Started service that checks the battery whenever it is started with a battery, low_battery or
 * full_battery extra. Each such start records the current hour and runs BatteryCheckAsync, which
 * reads the sticky battery-changed intent, broadcasts the level and charging state locally, and
 * compares the level with the stored minimum and maximum percentages. Below the minimum while
 * unplugged, or at or above the maximum while charging, it may alert through RingMusic, depending
 * on the IsAlarm flag and night mode. In both cases it posts a notification that opens
 * MainActivity. The TinyDB and hour set in onStartCommand are shared with the task.
 */
package com.solledex.battery.alarm.Services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.SurfaceHolder;

import com.solledex.battery.alarm.Activity.BlowAlarmActivity;
import com.solledex.battery.alarm.Activity.MainActivity;
import com.solledex.battery.alarm.R;
import com.solledex.battery.alarm.Utils.TinyDB;

import java.util.Calendar;

public class BatteryService extends Service {
    /**
     * Action for the local broadcast; listeners must register with LocalBroadcastManager for this
     * exact string to receive LEVEL_KEY (int percent, -1 if unreadable) and STATUS_KEY (boolean
     * charging).
     */
    public static final String BATTERY_STATUS_BROADCAST = BatteryService.class.getName() + "BatteryBroadcast";
    /**
     * Extra names that callers use to request a check; only their presence is tested, never their
     * values.
     */
    public static final String BATTERY_LOW = "low_battery";
    public static final String BATTERY_UPDATE = "battery";
    public static final String BATTERY_FULL = "full_battery";
    public static final String LEVEL_KEY = "level_key";
    public static final String STATUS_KEY = "status_key";
    private static final String TAG = "YourService";
    MediaPlayer mPlayer;
    Vibrator vib;
    TinyDB db;
    private Camera mCamera;
    private SurfaceHolder sHolder;
    private Camera.Parameters parameters;
    Calendar now = Calendar.getInstance();
    /**
     * Hour of day, 0 to 23, captured when the service is started and read later by the task for
     * the night-mode window.
     */
    int hour = 0;

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {

        db = new TinyDB(BatteryService.this);
        now = Calendar.getInstance();
        hour = now.get(Calendar.HOUR_OF_DAY);

        // All three extras lead to the same check. A start without any of them, or the null intent
        // a START_STICKY restart delivers, runs nothing.
        if (intent != null && intent.hasExtra(BATTERY_UPDATE)) {
            new BatteryCheckAsync().execute();
        } else if (intent != null && intent.hasExtra(BATTERY_LOW)) {
            new BatteryCheckAsync().execute();
        } else if (intent != null && intent.hasExtra(BATTERY_FULL)) {
            new BatteryCheckAsync().execute();
        }

        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class BatteryCheckAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // A null receiver registers nothing; the call just returns the last sticky
            // ACTION_BATTERY_CHANGED intent, so the current state is read once.
            Intent batteryStatus = registerReceiver(null, ifilter);

            int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;

            Log.e("BatteryInfo", "Battery is charging: " + isCharging);

            int level = -1;
            int currentlevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // Scales the raw level to a percentage: level 45 of scale 100 gives 45, and level 3 of
            // scale 5 gives 60. With a missing level or scale the value stays -1.
            if (currentlevel >= 0 && scale > 0) {
                level = (currentlevel * 100) / scale;
            }
            Log.e("BatteryInfo", "Battery charge level: " + level + " %");
            Log.e("seekbar", "Low charge level: " + db.getString("set_percentage_min"));
            Log.e("seekbar", "High charge level: " + db.getString("set_percentage_max"));

            Intent intent = new Intent(BATTERY_STATUS_BROADCAST);
            intent.putExtra(LEVEL_KEY, level);
            intent.putExtra(STATUS_KEY, isCharging);
            // Sent before the threshold checks, so listeners get an update on every check whether
            // or not an alert follows.
            LocalBroadcastManager.getInstance(BatteryService.this).sendBroadcast(intent);

            // The thresholds are stored as text and must parse as integers; otherwise
            // Integer.parseInt throws NumberFormatException and the task ends before any alert.
            int Percent_min = Integer.parseInt(db.getString("set_percentage_min"));
            int Percent_max = Integer.parseInt(db.getString("set_percentage_max"));

            // With min 20 and max 90, level 15 unplugged takes the low path, level 95 while
            // charging takes the full path, and level 50 takes neither. A level of -1 is at or
            // below any non-negative minimum, so it counts as low.
            if (level <= Percent_min) {
                if (!isCharging) {//low percentage
                    if (db.getBoolean("night_mode", false)) {
                        //Night mode check
                        if (hour >= 21 || hour <= 8) {
                            if (db.getBoolean("IsAlarm", false)) {
                                RingMusic("charging is Low");
                            }
                        }
                    } else {
                        if (db.getBoolean("IsAlarm", false)) {
                            RingMusic("charging is Low");
                        }
                    }

                    //notification to user
                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    // The notification is posted whenever the low condition holds, regardless of
                    // IsAlarm and night mode.
                    PendingIntent pendingIntent = PendingIntent.getActivity(BatteryService.this, 0,
                            new Intent(BatteryService.this, MainActivity.class), 0);

                    Notification notification = new Notification.Builder(BatteryService.this)
                            .setContentTitle("Battery Alarm notification..")
                            .setContentText("Battery Low..")
                            .setSmallIcon(R.drawable.ic_battery_small)
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true).build();
                    // Id 1 is shared with the full notification, so each new alert replaces the
                    // previous one instead of adding another.
                    notificationManager.notify(1, notification);

                }
            } else {
                if (level >= Percent_max && isCharging) {//full percentage

                    if (db.getBoolean("night_mode", false)) {
                        //Night mode check
                        if (hour >= 21 || hour <= 8) {
                            if (db.getBoolean("IsAlarm", false)) {
                                RingMusic("charging is Full");
                            }
                        }
                    } else {
                        if (db.getBoolean("IsAlarm", false)) {
                            RingMusic("charging is Full");
                        }
                    }

                    //notification to user
                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    PendingIntent pendingIntent = PendingIntent.getActivity(BatteryService.this, 0,
                            new Intent(BatteryService.this, MainActivity.class), 0);

                    Notification notification = new Notification.Builder(BatteryService.this)
                            .setContentText("Battery Alarm notification..")
                            .setContentTitle("Battery Full..")
                            .setSmallIcon(R.drawable.ic_battery_small)
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true).build();
                    notificationManager.notify(1, notification);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        /**
         * Vibrates for 500 ms when vibrate mode is on, and only the full message also opens
         * BlowAlarmActivity with battery 1, so the low message produces vibration alone. This runs
         * on the task's background thread, and NEW_TASK is needed to start an activity from a
         * service.
         */
        private void RingMusic(String str) {
            if (db.getBoolean("vibrate_mode", false)){
                vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vib.vibrate(500);
            }

            if (str.contentEquals("charging is Full")) {
                if (BlowAlarmActivity.instance == null) {
                    startActivity(new Intent(BatteryService.this, BlowAlarmActivity.class).putExtra("title", "Battery Full").putExtra("battery", 1).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        }
    }
}
