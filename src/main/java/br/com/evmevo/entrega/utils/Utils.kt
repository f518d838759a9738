/*
 * Holds shared UI and system helpers: toasts, snackbars, notifications, dialogs, a toolbar tap
 * target and a check for whether the app is in the foreground. Both notification builders choose a
 * channel id by Android version: "HIGH_CATEGORY" at maximum priority from Android 8, and
 * "LOW_CATEGORY" with default sound, vibration and lights before it. The last functions are
 * receiver-style wrappers that pass straight through to the plain functions, so the two forms
 * always behave the same.
 */
package br.com.evmevo.entrega.utils

import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.app.Notification
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import br.com.evmevo.entrega.R
import br.com.evmevo.entrega.view.activity.DialogActivity
import br.com.evmevo.entrega.view.activity.SplashScreen

import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetView
import com.google.android.material.snackbar.Snackbar

/**
 * Despite the names, these values are passed to notify and cancel as notification ids. Posting
 * again with the same value replaces the earlier notification.
 */
val NOTIFICATION_SEARCH_CHANNEL = 1
val NOTIFICATION_TEAM_ROOM_CHANNEL = 2

fun toast(context: Context, message: String, time: Int = Toast.LENGTH_SHORT) {

    Toast.makeText(context, message, time).show()
}

fun customToast(activity: Activity, title: String, message: String, resId: Int? = null, time: Int = Toast.LENGTH_LONG) {

    // The toast sits at the top of the screen, 150 pixels down, and takes its text and icon from
    // the inflated custom layout.
    val toast = Toast.makeText(activity.applicationContext, message, time).apply {
        setGravity(Gravity.TOP, 0, 150)
    }

    val parent: ViewGroup? = activity.findViewById(R.id.root_toast)

    val view = activity.layoutInflater.inflate(R.layout.toast_custom, parent)

    val imageView = view.findViewById<ImageView>(R.id.iv_icon)

    // The icon is only set and made visible when a resource id is given. Otherwise the image view
    // keeps the visibility from its layout.
    resId?.let {
        imageView.setImageResource(it)
        imageView.visibility = View.VISIBLE
    }

    val titleToast = view.findViewById<TextView>(R.id.tv_title)
    titleToast.text = title

    val messageToast = view.findViewById<TextView>(R.id.tv_message)
    messageToast.text = message

    toast.view = view

    toast.show()
}

fun snack(view: View, message: String, time: Int = Snackbar.LENGTH_SHORT) {

    // Passes an empty action text, so this gives a plain message with no button.
    snack(view, message, time, "")
}

/**
 * Snackbar shows no action button when the action text is empty or the listener is null, so the
 * defaults give a plain message.
 */
fun snack(view: View, message: String, time: Int = Snackbar.LENGTH_SHORT, action: String = "", onClick: View.OnClickListener? = View.OnClickListener { /* Do Nothing */ }) {

    val snack = Snackbar.make(view, message, time)
    snack.setAction(action, onClick)
    snack.show()
}

/**
 * Tapping the notification opens SplashScreen in a new task. Because of setAutoCancel, it is
 * removed once tapped.
 */
fun notification(context: Context, channelId: Int, title: String, body: String) {

    val notificationManager = NotificationManagerCompat.from(context)

    val notificationIntent = Intent(context, SplashScreen::class.java).apply {
        flags = Intent.FLAG_ACTIVITY_NEW_TASK
    }

    // Request code 0 with no flags, so every call builds a PendingIntent for the same SplashScreen
    // intent.
    val contentIntent: PendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0)

    // This file registers neither channel id. From Android 8, a notification is only shown if a
    // channel with that id already exists.
    val notification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        NotificationCompat.Builder(context, "HIGH_CATEGORY").apply {
            setSmallIcon(R.drawable.ic_group_work)
            setContentTitle(title)
            setContentText(body)
            setCategory(NotificationCompat.CATEGORY_MESSAGE)
            setPriority(NotificationCompat.PRIORITY_MAX)
            setAutoCancel(true)
            setStyle(NotificationCompat.BigTextStyle().bigText(body))
            setContentIntent(contentIntent)
        }
    } else {
        // Before Android 8 the channel id is ignored, and priority and defaults decide how the
        // notification alerts.
        NotificationCompat.Builder(context, "LOW_CATEGORY").apply {
            setSmallIcon(R.drawable.ic_group_work)
            setContentTitle(title)
            setContentText(body)
            setDefaults(Notification.DEFAULT_ALL)
            setPriority(NotificationCompat.PRIORITY_DEFAULT)
            setAutoCancel(true)
            setContentIntent(contentIntent)
            setStyle(NotificationCompat.BigTextStyle().bigText(body))
        }
    }.build()

    notificationManager.notify(channelId, notification)
}

/**
 * Text comes from string resources. No content intent is set, so only the optional action button
 * carries pendingIntent.
 */
fun notification(
    context: Context,
    titleResId: Int,
    textResId: Int,
    pendingIntent: PendingIntent? = null,
    actionResId: Int = 0
) {

    val notificationManager = NotificationManagerCompat.from(context)

    // actionResId must name a string resource; with the default of 0 no action is added.
    val action = if (actionResId != 0) NotificationCompat.Action.Builder(0, context.getString(actionResId), pendingIntent).build() else null

    val notification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        NotificationCompat.Builder(context, "HIGH_CATEGORY").apply {
            setSmallIcon(R.drawable.baseline_assignment_black_24dp)
            setContentTitle(context.getString(titleResId))
            setContentText(context.getString(textResId))
            setCategory(NotificationCompat.CATEGORY_MESSAGE)
            setPriority(NotificationCompat.PRIORITY_MAX)
            setAutoCancel(true)
            action?.let { addAction(it) }
            setStyle(NotificationCompat.BigTextStyle().bigText(context.getString(textResId)))
        }
    } else {
        NotificationCompat.Builder(context, "LOW_CATEGORY").apply {
            setSmallIcon(R.drawable.baseline_assignment_black_24dp)
            setContentTitle(context.getString(titleResId))
            setContentText(context.getString(textResId))
            setDefaults(Notification.DEFAULT_ALL)
            setPriority(NotificationCompat.PRIORITY_DEFAULT)
            setAutoCancel(true)
            action?.let { addAction(it) }
            setStyle(NotificationCompat.BigTextStyle().bigText(context.getString(textResId)))
        }
    }.build()

    // Always posts under NOTIFICATION_SEARCH_CHANNEL. For example, notification(context,
    // NOTIFICATION_SEARCH_CHANNEL, title, body) followed by this call leaves only this
    // notification.
    notificationManager.notify(NOTIFICATION_SEARCH_CHANNEL, notification)
}

fun cancelNotification(context: Context, channelId: Int) {

    val notificationManager = NotificationManagerCompat.from(context)

    notificationManager.cancel(channelId)
}

fun cancelAllNotifications(context: Context) {

    val notificationManager = NotificationManagerCompat.from(context)

    notificationManager.cancelAll()
}

/**
 * Highlights the toolbar's overflow button with a title and description. It can be dismissed by
 * tapping outside and is returned so the caller can keep a handle on it. outerCircleColor receives
 * a color resource id.
 */
fun discoveryFeature(activity: Activity, view: Toolbar, titleResId: Int, descriptionResId: Int): TapTargetView {

    return TapTargetView.showFor(activity, TapTarget.forToolbarOverflow(view, activity.getString(titleResId), activity.getString(descriptionResId))
            .cancelable(true)
            .drawShadow(true)
            .outerCircleColor(R.color.colorPrimary)
            .targetRadius(60))
}

/**
 * Starts at true and clears the flag only when a match proves the app is in the foreground.
 */
fun isAppIsInBackground(context: Context): Boolean {

    var isInBackground = true

    val activityManager: ActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

    // On API 21 and above, it looks for a foreground process whose package list holds this app's
    // package name.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {

        activityManager.runningAppProcesses.forEach { runningAppProcess ->

            if (runningAppProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {

                runningAppProcess.pkgList.forEach {activeProcess ->

                    if (activeProcess == context.packageName) {

                        isInBackground = false
                    }
                }
            }
        }

    } else {

        // On older versions, it asks for at most one running task, the top one, and compares its
        // top activity's package.
        val topActivity: ComponentName = activityManager.getRunningTasks(1)[0].topActivity

        if (topActivity.packageName == context.packageName) {

            isInBackground = false
        }
    }

    return isInBackground
}

/**
 * The dialog cannot be dismissed with back or an outside tap. The OK button is the only way out
 * and runs action before closing.
 */
fun dialog(context: Context, title: String, body: String, action: () -> Unit = {}) {

    val dialog = AlertDialog.Builder(context).apply {
        setTitle(title)
        setMessage(body)
        setCancelable(false)
        setPositiveButton(context.getString(R.string.ok)) { _, _ ->
            action()
        }
    }

    dialog.create().show()
}

/**
 * All four ints are resolved as string resources, titleColor included, and handed to
 * DialogActivity with type unchanged.
 */
fun dialog(context: Context, titleResId: Int, titleColor: Int, message: Int, action: Int, type: Int = 0) {

    context.startActivity(DialogActivity.getStartIntent(context,
            context.getString(titleResId),
            context.getString(titleColor),
            context.getString(message),
            context.getString(action),
            type))
}

// Extension forms of the functions above, for Kotlin callers that use a receiver.
@JvmName("cancelNotificationOf")
fun Context.cancelNotification(channelId: Int) = cancelNotification(this, channelId)

@JvmName("notificationOf")
fun Context.notification(channelId: Int, title: String, body: String) = notification(this, channelId, title, body)

@JvmName("isAppIsInBackgroundOf")
fun Context.isAppIsInBackground(): Boolean = isAppIsInBackground(this)

@JvmName("dialogOf")
fun Context.dialog(titleResId: Int, titleColor: Int, message: Int, action: Int, type: Int = 0) = dialog(this, titleResId, titleColor, message, action, type)

fun View.snack(message: String, length: Int = Snackbar.LENGTH_SHORT, textAction: String = "", action: () -> Unit = {}) =
    snack(this, message, length, textAction) { action() }
