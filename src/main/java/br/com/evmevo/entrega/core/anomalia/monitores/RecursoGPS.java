/*
 * Reports GPS as on or off through DeviceInfo.isGPSOn, and logs ATIVOU_GPS or DESATIVOU_GPS for
 * the matching state.
 */
package br.com.evmevo.entrega.core.anomalia.monitores;

import android.content.Context;

import br.com.evmevo.entrega.model.domain.TipoEvento;
import br.com.evmevo.entrega.model.domain.TipoOcorrencia;
import br.com.evmevo.entrega.utils.DeviceInfo;

public class RecursoGPS extends RecursoMonitorado {

    @Override
    protected void aoAlterarEstadoRecurso(final int estadoAtual) {
        // Any state other than desligado counts as GPS activated.
        if(estadoAtual != ESTADO_DESLIGADO) {
            geraOcorrencia(TipoOcorrencia.LOG_EVENTOS_MOBILE, TipoEvento.ATIVOU_GPS);
        } else {
            geraOcorrencia(TipoOcorrencia.LOG_EVENTOS_MOBILE, TipoEvento.DESATIVOU_GPS);
        }
    }

    @Override
    protected int getEstadoAtual(Context context) {
        if (DeviceInfo.isGPSOn(context)) {
            return ESTADO_LIGADO;
        } else {
            return ESTADO_DESLIGADO;
        }
    }
}
