/*
 * Watches whether manual time setting is enabled, through DeviceInfo.isHoraManualHabilitado. A
 * change in either direction logs the same HORA_MUDOU event.
 */
package br.com.evmevo.entrega.core.anomalia.monitores;

import android.content.Context;

import br.com.evmevo.entrega.model.domain.TipoEvento;
import br.com.evmevo.entrega.model.domain.TipoOcorrencia;
import br.com.evmevo.entrega.utils.DeviceInfo;

public class RecursoHoraMudou extends RecursoMonitorado {

    @Override
    protected void aoAlterarEstadoRecurso(final int estadoAtual) {
        // qualquer mudança de estado (Ligou/Desligou) gera a ocorrência
        geraOcorrencia(TipoOcorrencia.LOG_EVENTOS_MOBILE, TipoEvento.HORA_MUDOU);
    }

    @Override
    protected int getEstadoAtual(Context context) {
        if (DeviceInfo.isHoraManualHabilitado(context)) {
            return ESTADO_LIGADO;
        } else {
            return ESTADO_DESLIGADO;
        }
    }

    /**
     * Replaces the base interval between anomalies for this monitor only; the value is in
     * milliseconds.
     */
    @Override
    protected long getIntervaloAceitavelEntreAnomalias() {
        // 10 segundos
        return 10000;
    }
}
