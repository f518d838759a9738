/*
 * Untitled dialog offering a way back into the app. Its return button starts EntregaFacilActivity
 * through FloatMenuService, records an analytics event and closes the dialog. A tap on the button
 * container only closes it.
 */
package br.com.evmevo.entrega.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.core.common.FirebaseAnalyticsHelper;
import br.com.evmevo.entrega.core.service.FloatMenuService;
import br.com.evmevo.entrega.view.activity.EntregaFacilActivity;

public class EscolhaDialog extends Dialog {

    public EscolhaDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; calling it after the content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.escolha_dialog);

        final Button btnCancelar = (Button) findViewById(R.id.btn_voltar);
        final LinearLayout container = (LinearLayout) findViewById(R.id.bonus_as_dialog_btn_container);

        btnCancelar.setOnClickListener(v -> {
            Intent i = new Intent(getContext(), EntregaFacilActivity.class);
            // NEW_TASK is required because the start goes through a service rather than an
            // activity. CLEAR_TOP brings back an existing EntregaFacilActivity instead of stacking
            // a new one.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            FloatMenuService.getInstance().startActivity(i);
            FirebaseAnalyticsHelper.sendEvent("RETURN_TO_APP_USING_FLOATING_BUTTON");
            dismiss();
        });


        container.setOnClickListener(v -> dismiss());

    }

}
