/*
 * Builds and shows AlertDialogs for plain messages, titled messages, OK/cancel choices and yes/no
 * choices, and shows custom Dialogs as overlay windows. Each builder takes its button labels from
 * string resources through EntregaFacilApplication.getContext(), not from the context passed in;
 * that context only hosts the dialog. The one-button variants catch and log any exception, while
 * the two-button variants and createAlertDialog let exceptions reach the caller.
 */
package br.com.evmevo.entrega.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;

public class DialogUtils {

    /**
     * Passes a null listener, so the OK button only closes the dialog and nothing else happens on
     * the click.
     */
    public static void showDialog(final Activity context, final String message) {
        showDialog(context, message, null);
    }

    /**
     * The message is a string resource id, resolved through the application context rather than
     * through the activity passed in.
     */
    public static void showDialog(final Activity context, final int message) {
        showDialog(context, EntregaFacilApplication.getContext().getString(message), null);
    }

    /**
     * Any exception from building or showing the dialog goes to ExceptionFormaterUtil.toLog and is
     * not rethrown, so the caller cannot tell whether the dialog appeared.
     */
    public static void showDialog(final Context context, final String message,
                                  final DialogInterface.OnClickListener onClickListener) {
        try {
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            alertDialog.setMessage(message);
            alertDialog.setPositiveButton(EntregaFacilApplication.getContext().getString(R.string.ok), onClickListener);
            final AlertDialog alert = alertDialog.create();
            alert.show();
        } catch (final Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }

    /**
     * Same flow and the same swallowed exceptions as showDialog, with a title added above the
     * message.
     */
    public static void showDialogWithTitle(final Context context, final String title, final String message,
                                           final DialogInterface.OnClickListener onClickListener) {
        try {
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            alertDialog.setPositiveButton(EntregaFacilApplication.getContext().getString(R.string.ok), onClickListener);
            final AlertDialog alert = alertDialog.create();
            alert.show();
        } catch (final Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }

    /**
     * There is no try/catch here, so a failure in create or show propagates to the caller; the
     * negative button is labelled from R.string.cancelar.
     */
    public static void showDialogWithTitle(final Context context, final String title, final String message,
                                           final DialogInterface.OnClickListener onClickListenerOK, final DialogInterface.OnClickListener onClickListenerCancel) {

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(EntregaFacilApplication.getContext().getString(R.string.ok), onClickListenerOK);
        alertDialog.setNegativeButton(EntregaFacilApplication.getContext().getString(R.string.cancelar), onClickListenerCancel);
        final AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * Same two-button layout as the OK/cancel variant, but the buttons read R.string.sim and
     * R.string.nao.
     */
    public static void showDialogWithTitleYesNo(final Context context, final String title, final String message,
                                           final DialogInterface.OnClickListener onClickListenerOK, final DialogInterface.OnClickListener onClickListenerCancel) {

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(EntregaFacilApplication.getContext().getString(R.string.sim), onClickListenerOK);
        alertDialog.setNegativeButton(EntregaFacilApplication.getContext().getString(R.string.nao), onClickListenerCancel);
        final AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * Builds the same yes/no dialog as showDialogWithTitleYesNo but returns it without showing it,
     * so the caller decides when to call show.
     */
    public static AlertDialog createAlertDialog(Context context, String title, String message,
                                DialogInterface.OnClickListener onClickListenerOK, DialogInterface.OnClickListener onClickListenerCancel) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(title);

        alertDialog.setMessage(message);

        alertDialog.setPositiveButton(EntregaFacilApplication.getContext().getString(R.string.sim), onClickListenerOK);

        alertDialog.setNegativeButton(EntregaFacilApplication.getContext().getString(R.string.nao), onClickListenerCancel);

        return alertDialog.create();
    }

    /**
     * The transparent background lets the dialog layout's own shape show through instead of the
     * default frame.
     */
    public static void exibeTelaPadrao(Dialog dialog) {
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The overlay window type (system-alert before Android 8) lets the dialog appear outside an
        // activity, which needs the overlay permission.
        dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        // The animation style is written into the window attributes before show, so the grow
        // animation is already set when the window first appears.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationGrow;
        dialog.show();
    }
}
