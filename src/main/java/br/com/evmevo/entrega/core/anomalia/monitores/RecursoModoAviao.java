/*
 * Maps airplane mode being active to the on state. INICIO_AVIAO is logged for on and FIM_AVIAO for
 * off, and MonitorAnomalia calibrates this monitor as expected off.
 */
package br.com.evmevo.entrega.core.anomalia.monitores;

import android.content.Context;

import br.com.evmevo.entrega.model.domain.TipoEvento;
import br.com.evmevo.entrega.model.domain.TipoOcorrencia;
import br.com.evmevo.entrega.utils.DeviceInfo;

public class RecursoModoAviao extends RecursoMonitorado {

    @Override
    protected void aoAlterarEstadoRecurso(final int estadoAtual) {
        // Any state other than desligado means airplane mode is active.
        if (estadoAtual != ESTADO_DESLIGADO) {
            geraOcorrencia(TipoOcorrencia.LOG_EVENTOS_MOBILE, TipoEvento.INICIO_AVIAO);
        } else {
            geraOcorrencia(TipoOcorrencia.LOG_EVENTOS_MOBILE, TipoEvento.FIM_AVIAO);
        }
    }

    @Override
    protected int getEstadoAtual(Context context) {
        if (DeviceInfo.isAirplaneModeOn(context)) {
            return ESTADO_LIGADO;
        } else {
            return ESTADO_DESLIGADO;
        }
    }
}
