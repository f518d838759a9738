/*
 * Shows and hides one app-wide indeterminate progress dialog held in a static field, so these
 * methods keep at most one open at a time. Each show call dismisses the current dialog and builds
 * a new one on the given activity, unless that activity is null or finishing. Exceptions are
 * logged rather than thrown.
 */
package br.com.evmevo.entrega.view.dialog;

import android.app.Activity;
import android.app.ProgressDialog;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;

/*
 * ProgressDialogHelper: Classe responsável por gerir os processos de progress dialog
 * */
public class ProgressDialogHelper {
    private static String TAG = ProgressDialogHelper.class.getSimpleName();
    /**
     * Shared by all callers; it holds the activity it was built on until it is dismissed while
     * showing or replaced.
     */
    private static ProgressDialog materialDialog;

    public static void showIndeterminateProgressDialog(Activity act) {
        try {
            // Here the old dialog is dismissed only when a usable activity is given, whereas the
            // titled overload dismisses it first in every case.
            if (act != null && !act.isFinishing()) {
                dismissIndeterminateProgressDialog();
                materialDialog = new ProgressDialog(act);
                materialDialog.setMessage("Aguarde...");
                materialDialog.setCanceledOnTouchOutside(false);
                // Neither back nor an outside touch closes it, so it goes away only through
                // dismissIndeterminateProgressDialog.
                materialDialog.setCancelable(false);
                materialDialog.show();
            }
        } catch (Exception e) {
            LoggerDados.gravaLog("Exception: " + e, "Erro: ", ProgressDialogHelper.class);
        }
    }


    public static void showIndeterminateProgressDialog(Activity act, String titulo, String mensagem){
        // Defaults to a dialog the user cannot cancel.
        showIndeterminateProgressDialog(act, titulo, mensagem, false);
    }
    public static void showIndeterminateProgressDialog(Activity act, String titulo, String mensagem, boolean isCancelavel) {
        try {
            dismissIndeterminateProgressDialog();
            if (act != null && !act.isFinishing()) {
                materialDialog = new ProgressDialog(act);
                materialDialog.setCancelable(isCancelavel);
                materialDialog.setCanceledOnTouchOutside(isCancelavel);
                if(titulo != null){
                    materialDialog.setTitle(titulo);
                }
                // A null message falls back to the same 'Aguarde...' text used by the one-argument
                // overload.
                if(mensagem != null){
                    materialDialog.setMessage(mensagem);
                }else{
                    materialDialog.setMessage("Aguarde...");
                }
                materialDialog.show();
            }
        } catch (Exception e) {
            LoggerDados.gravaLog("Exception: " + e, "Erro: ", ProgressDialogHelper.class);
        }
    }

    public static void dismissIndeterminateProgressDialog() {
        try {
            // The reference is cleared only when the dialog was showing; a hidden one stays
            // referenced until the next show call replaces it.
            if (materialDialog != null && materialDialog.isShowing()) {
                materialDialog.dismiss();
                materialDialog = null;
            }
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
            LoggerDados.gravaLog("Exception: " + e, "Erro: ", ProgressDialogHelper.class);
        }
    }

}
