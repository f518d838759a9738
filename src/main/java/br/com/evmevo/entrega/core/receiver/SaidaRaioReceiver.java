/*
 * Handles proximity broadcasts with the action saida.raio.aderencia. Only exit events that carry
 * extras get through, and the delivery code is then read under cdEntrega.
 */
package br.com.evmevo.entrega.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;

public class SaidaRaioReceiver extends BroadcastReceiver {

    private static final String SAIDA_RAIO_ADERENCIA = "saida.raio.aderencia";
    public static final String CODIGO_ENTREGA = "cdEntrega";

    @Override
    public void onReceive(Context context, Intent intent) {

        if (!SAIDA_RAIO_ADERENCIA.equals(intent.getAction()) ||
                intent.getExtras() == null) {
            return;
        } else if (Boolean.valueOf(intent.getBooleanExtra(LocationManager.KEY_PROXIMITY_ENTERING, false))) {
            return;
        }

        Bundle bundle = intent.getExtras();

        if (bundle == null) {
            return;
        }

        bundle.getLong(CODIGO_ENTREGA, 0);
    }

}
