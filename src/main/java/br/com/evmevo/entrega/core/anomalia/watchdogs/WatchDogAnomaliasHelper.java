/*
 * Schedules the anomaly watchdog's alarms. startWatching sets a running flag and fires the start
 * broadcast at once. The receiver answers that broadcast by calling wake, which books a one-shot
 * check broadcast one minute ahead. stopWatching clears the flag and cancels the start alarm. The
 * flag lives in preferences named after the package, and the receiver reads it through isRunning
 * to decide whether to keep re-arming.
 */
package br.com.evmevo.entrega.core.anomalia.watchdogs;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;

import static br.com.evmevo.entrega.core.anomalia.watchdogs.receivers.WatchDogAnomaliasReceiver.ACTION_CHECK_ANOMALIAS;
import static br.com.evmevo.entrega.core.anomalia.watchdogs.receivers.WatchDogAnomaliasReceiver.ACTION_START_ANOMALIAS_WATCHDOG;

public class WatchDogAnomaliasHelper {
    private static String WATCHDOG_RUNNING = "WATCHDOG_ANOMALIAS_RUNNING";
    /**
     * The receiver also compares against this 60000 ms value when measuring time since the last
     * sweep.
     */
    public static final int WATCHDOG_CHECK_INTERVAL_MILI = 60 * 1000;
    private static final int REQUEST_CODE = 667;

    public static void startWatching(Context context){
        setRunning(context, true);
        String action = ACTION_START_ANOMALIAS_WATCHDOG;
        // FLAG_CANCEL_CURRENT replaces any start PendingIntent already registered, and the trigger
        // time is "now", so the start broadcast is delivered right away.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, new Intent(action), PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long startTime = Calendar.getInstance().getTimeInMillis();
        alarmManager.set(AlarmManager.RTC_WAKEUP, startTime, pendingIntent);
    }

    public static void wake(Context context){
        scheduleCheck(context);
    }

    private static void clearPreviousSchedules(Context context) {
        String action = ACTION_START_ANOMALIAS_WATCHDOG;
        // The match is on the start action only; a pending check alarm has a different action, so
        // it is not cancelled here.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, new Intent(action), PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    public static void stopWatching(Context context){
        setRunning(context, false);
        clearPreviousSchedules(context);
    }

    private static void setRunning(Context context, boolean running){
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(WATCHDOG_RUNNING, running).apply();
    }

    public static boolean isRunning(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(WATCHDOG_RUNNING, false);
    }

    private static void scheduleCheck(Context context) {
        String action = ACTION_CHECK_ANOMALIAS;
        Intent intent = new Intent(action);
        // FLAG_NO_CREATE returns null unless a matching check intent is still registered, so
        // repeated wakes inside the minute neither add alarms nor push the check further out.
        PendingIntent existentIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_ONE_SHOT);
        boolean existsAlarm = existentIntent != null;

        if (!existsAlarm) {
            // FLAG_ONE_SHOT lets the intent go once it is sent, so the next wake after delivery
            // can schedule a new check.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // For example, a wake at 12:00:00 books the check for 12:01:00.
            alarmManager.set(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis() + WATCHDOG_CHECK_INTERVAL_MILI, pendingIntent);
        }
    }
}
