/*
 * Lazily created singleton over the application context that, on Android 8.0 (API 26) and above,
 * registers a minimum-importance monitoring channel when first built, and hands out
 * DefaultNotification objects bound to itself.
 */
package br.com.evmevo.entrega.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.core.service.DefaultNotification;

public class NotificationManagerHelper extends ContextWrapper {

    private static NotificationManagerHelper instance;

    public static final String NOTIFICATION_DEFAULT_GROUP_ID = "br.com.evmevo.entrega.NOTIFICATION_DEFAULT_GROUP";

    public static final String NOTIFICATION_CHANNEL_MONITORING_ID = "br.com.evmevo.entrega.NOTIFICATION_CHANNEL_MONITORING";
    public static final String NOTIFICATION_CHANNEL_MONITORING_NAME = "Monitoramento";
    /**
     * Assigned only on API 26 and above and null below; createChannels is its only reader and runs
     * only on those versions too.
     */
    private NotificationManager notificationManager;

    private NotificationManagerHelper() {
        super(EntregaFacilApplication.getContext());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            createChannels();
        }

    }

    public static NotificationManagerHelper getInstance() {

        // The first call builds the helper and registers the channel; later calls return the same
        // object.
        if (instance == null)
            instance = new NotificationManagerHelper();

        return instance;
    }

    private NotificationManager getNotificationManager() {
        return notificationManager;
    }

    private void createChannels() {
        getNotificationManager().createNotificationChannel(channelMonitoring());
    }

    private NotificationChannel channelMonitoring() {
        // IMPORTANCE_MIN, secret lock-screen visibility and no badge keep monitoring notifications
        // silent, off the lock screen and off the launcher icon.
        NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_MONITORING_ID, NOTIFICATION_CHANNEL_MONITORING_NAME, NotificationManager.IMPORTANCE_MIN);
        channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        channel.setShowBadge(false);
        return channel;
    }

    public DefaultNotification getApplicationNotification() {
        return new DefaultNotification(this);
    }
}
