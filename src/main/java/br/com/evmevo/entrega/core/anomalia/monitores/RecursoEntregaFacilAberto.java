/*
 * Treats the app as open or closed according to AppUtil.isAppRunning, and logs ABRIU_APP or
 * FECHOU_APP for the matching state.
 */
package br.com.evmevo.entrega.core.anomalia.monitores;

import android.content.Context;

import br.com.evmevo.entrega.core.common.AppUtil;
import br.com.evmevo.entrega.model.domain.TipoEvento;
import br.com.evmevo.entrega.model.domain.TipoOcorrencia;

public class RecursoEntregaFacilAberto extends RecursoMonitorado {

    /**
     * Nested holder for a single private preference key name.
     */
    public static class WatchDogEntregaFacilAberto {
        private static final String WATCH_DOG_EF_ABERTO_EXECUTANDO = "WATCH_DOG_EF_ABERTO_EXECUTANDO";
    }

    @Override
    protected void aoAlterarEstadoRecurso(final int estadoAtual) {
        // Any state other than desligado is reported as the app having been opened.
        if (estadoAtual != ESTADO_DESLIGADO) {
            geraOcorrencia(TipoOcorrencia.LOG_EVENTOS_MOBILE, TipoEvento.ABRIU_APP);
        } else {
            geraOcorrencia(TipoOcorrencia.LOG_EVENTOS_MOBILE, TipoEvento.FECHOU_APP);
        }
    }

    @Override
    protected int getEstadoAtual(Context contex) {
        if (AppUtil.isAppRunning(contex)) {
            return ESTADO_LIGADO;
        } else {
            return ESTADO_DESLIGADO;
        }
    }

    /**
     * Delegates straight to the base check without adding any steps.
     */
    @Override
    public void verificarRecurso(Context contex) {
        super.verificarRecurso(contex);
    }

}
