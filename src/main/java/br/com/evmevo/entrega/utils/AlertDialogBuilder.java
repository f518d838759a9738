/*
 * Shows a titled alert dialog with one "Ok" button that runs the given listener; show() both
 * creates and displays the dialog, so callers need no further call.
 */
package br.com.evmevo.entrega.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialogBuilder {

    public static void chamarAlertaGenerico(Context context, String titulo, String mensagem, DialogInterface.OnClickListener clickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(titulo)
                .setMessage(mensagem)
                .setPositiveButton("Ok", clickListener)
                .show();
    }
}
