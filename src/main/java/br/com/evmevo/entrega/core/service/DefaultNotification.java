/*
 * Builds the persistent, non-dismissable notification that a foreground service such as the
 * floating menu attaches to, and hands out the fixed IDs used to post it. The build hook sets the
 * title, the text and an empty-intent tap action. On Lollipop and later it adds an icon, a group
 * and the service category. It then picks a channel on O and later, or minimum priority on older
 * releases.
 */
package br.com.evmevo.entrega.core.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.core.common.AndroidUtils;
import br.com.evmevo.entrega.notifications.AbstractNotification;

public class DefaultNotification extends AbstractNotification {

    /**
     * Fixed IDs mean each foreground use replaces its own notification instead of stacking new
     * ones; the float menu service passes 4101 to startForeground.
     */
    private final static int NOTIFICATION_FLOAT_MENU_ID = 4101;
    private final static int NOTIFICATION_LOCATION_ID = 4102;

    public DefaultNotification(Context baseContext) {
        super(baseContext);
    }

    @Override
    protected Notification build(String titulo, String mensagem) {
        Context context = getBaseContext();
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, new Intent(), 0);
        Notification.Builder builder = new Notification.Builder(context)
                .setContentTitle(titulo)
                .setContentText(mensagem)
                .setContentIntent(pendingIntent)
                .setOngoing(true);

        if (AndroidUtils.sdkGreaterOrEqual(Build.VERSION_CODES.LOLLIPOP)) {
            builder.setSmallIcon(R.drawable.ic_truck_notification)
                    .setGroup("br.com.evmevo.entrega.NOTIFICATION_DEFAULT_GROUP")
                    .setCategory(Notification.CATEGORY_SERVICE);
        }

        // Notification channel on Android O and later
        if (AndroidUtils.sdkGreaterOrEqual(Build.VERSION_CODES.O)) {
            builder.setChannelId("br.com.evmevo.entrega.NOTIFICATION_CHANNEL_MONITORING");
        } else {
            // From O onward the channel takes the place of per-notification priority, so priority
            // is set only on older releases.
            builder.setPriority(Notification.PRIORITY_MIN);
        }

        Notification notification = builder.build();
        // Plain assignment replaces whatever flags the builder set instead of adding to them,
        // leaving exactly no-clear and ongoing.
        notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
        return notification;
    }

    public int getNotificationFloatMenuId() {
        return NOTIFICATION_FLOAT_MENU_ID;
    }

    public int getNotificationLocationId() {
        return NOTIFICATION_LOCATION_ID;
    }

}
