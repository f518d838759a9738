/*
 * Context wrapper base for notification builders: getNotification forwards the title and message
 * to the subclass's build, so each subclass alone decides how the Notification is made.
 */
package br.com.evmevo.entrega.notifications;

import android.app.Notification;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

public abstract class AbstractNotification extends ContextWrapper {

    public AbstractNotification(Context base) {
        super(base);

        NotificationManagerCompat.from(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    public Notification getNotification(String title, String message) {
        return build(title, message);
    }

    protected abstract Notification build(String title, String message);

}
