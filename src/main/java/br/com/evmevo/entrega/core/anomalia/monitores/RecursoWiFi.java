/*
 * Tracks whether Wi-Fi is on through DeviceInfo.isWifiOn, and records ATIVOU_WIFI or
 * DESATIVOU_WIFI when the base class detects a change.
 */
package br.com.evmevo.entrega.core.anomalia.monitores;

import android.content.Context;

import br.com.evmevo.entrega.model.domain.TipoEvento;
import br.com.evmevo.entrega.model.domain.TipoOcorrencia;
import br.com.evmevo.entrega.utils.DeviceInfo;

public class RecursoWiFi extends RecursoMonitorado {
    @Override
    protected void aoAlterarEstadoRecurso(final int estadoAtual) {
        // Any state other than off, ESTADO_ALTERADO included, counts as switched on.
        if (estadoAtual != ESTADO_DESLIGADO){
            geraOcorrencia(TipoOcorrencia.LOG_EVENTOS_MOBILE, TipoEvento.ATIVOU_WIFI);
        }else{
            geraOcorrencia(TipoOcorrencia.LOG_EVENTOS_MOBILE, TipoEvento.DESATIVOU_WIFI);

        }

    }

    @Override
    protected int getEstadoAtual(Context context) {
        return DeviceInfo.isWifiOn(context) ? ESTADO_LIGADO : ESTADO_DESLIGADO;
    }
}
