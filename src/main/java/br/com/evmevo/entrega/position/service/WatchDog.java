/*
 * Keeps a running flag and a repeating alarm that together drive checks of the location service
 * once a minute. The flag lives in the package-named SharedPreferences under WATCHDOG_RUNNING.
 * startWatching sets the flag and schedules the alarm, stopWatching only clears the flag, and wake
 * schedules again. scheduleCheck sets no alarm when some receiver whose class name contains
 * WatchDogAnomaliasReceiver answers the anomalies broadcast action.
 */
package br.com.evmevo.entrega.position.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;

import br.com.evmevo.entrega.core.anomalia.watchdogs.receivers.WatchDogAnomaliasReceiver;

import java.util.Calendar;
import java.util.List;

public class WatchDog {

    /**
     * In milliseconds, the alarm first fires this long after now and then repeats at the same
     * interval, so 60,000 gives one check per minute.
     */
    private static final int WATCHDOG_CHECK_INTERVAL_MILI = 60000;
    private static String WATCHDOG_RUNNING = "WATCHDOG_RUNNING";
    /**
     * The request code shared by the broadcast PendingIntents; with FLAG_CANCEL_CURRENT, a request
     * with this code and an equal intent cancels the earlier PendingIntent first.
     */
    private static final int REQUEST_CODE = 666;

    public static void startWatching(Context context) {
        setRunning(context, true);
        scheduleCheck(context);
    }

    public static void wake(Context context) {
        scheduleCheck(context);
    }

    private static void clearPreviousSchedules(Context context) {
        Intent startBaseService = new Intent(WatchdogReceiver.ACTION_START);
        PendingIntent pendingStartService = PendingIntent
                .getBroadcast(context, REQUEST_CODE, startBaseService, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingStartService);
    }

    /**
     * Only clears the flag: an alarm already set keeps firing, and WatchdogReceiver does nothing
     * while the flag is false.
     */
    public static void stopWatching(Context context) {
        setRunning(context, false);
    }

    private static void setRunning(Context context, boolean watching) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        preferences.edit().putBoolean(WATCHDOG_RUNNING, watching).apply();
    }

    /**
     * Returns false when the flag was never written.
     */
    public static boolean isRunning(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return preferences.getBoolean(WATCHDOG_RUNNING, false);
    }

    private static void scheduleCheck(Context context) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.SECOND, WATCHDOG_CHECK_INTERVAL_MILI);
        //Se o receiverAnomalias estiver instalado, não inicializa o outro receiver no alarmManager.
        Intent intent = new Intent("br.com.evmevo.entrega.START_ANOMALIAS_WATCHDOG");
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> receivers = pm.queryBroadcastReceivers(intent, PackageManager.MATCH_ALL);
        boolean receiverInstalled = false;
        for (ResolveInfo info : receivers) {
            // This is a substring match on the class name, so any receiver whose name contains
            // WatchDogAnomaliasReceiver counts as installed.
            if(info.activityInfo.name.contains(WatchDogAnomaliasReceiver.class.getSimpleName())){
                receiverInstalled = true;
                break;
            }
        }
        if(!receiverInstalled) {
            PendingIntent pendingStartService = PendingIntent
                    .getBroadcast(context, REQUEST_CODE, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + WATCHDOG_CHECK_INTERVAL_MILI,
                    WATCHDOG_CHECK_INTERVAL_MILI,
                    pendingStartService);
        }
    }
}
