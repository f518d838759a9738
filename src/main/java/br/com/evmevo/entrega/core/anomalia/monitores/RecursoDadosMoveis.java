/*
 * Tracks mobile data as on or off through DeviceInfo.isMobileDataOn and supplies the matching
 * event for each state.
 */
package br.com.evmevo.entrega.core.anomalia.monitores;

import android.content.Context;

import br.com.evmevo.entrega.model.domain.TipoEvento;
import br.com.evmevo.entrega.model.domain.TipoOcorrencia;
import br.com.evmevo.entrega.utils.DeviceInfo;

public class RecursoDadosMoveis extends RecursoMonitorado {

    @Override
    protected void aoAlterarEstadoRecurso(final int estadoAtual) {
        // Any state other than desligado counts as activation and logs ATIVOU_DADOS_MOVEIS.
        if(estadoAtual != ESTADO_DESLIGADO) {
            geraOcorrencia(TipoOcorrencia.LOG_EVENTOS_MOBILE, TipoEvento.ATIVOU_DADOS_MOVEIS);
        } else {
            geraOcorrencia(TipoOcorrencia.LOG_EVENTOS_MOBILE, TipoEvento.DESATIVOU_DADOS_MOVEIS);
        }
    }

    @Override
    protected int getEstadoAtual(Context contex) {
        if (DeviceInfo.isMobileDataOn(contex)) {
            return ESTADO_LIGADO;
        } else {
            return ESTADO_DESLIGADO;
        }
    }
}
