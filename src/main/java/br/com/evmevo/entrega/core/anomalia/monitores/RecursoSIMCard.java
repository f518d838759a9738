/*
 * Tracks whether the device has a SIM card, and records a NAO_POSSUI_CHIP occurrence when a check
 * finds the chip gone.
 */
package br.com.evmevo.entrega.core.anomalia.monitores;

import android.content.Context;

import br.com.evmevo.entrega.model.domain.TipoEvento;
import br.com.evmevo.entrega.model.domain.TipoOcorrencia;
import br.com.evmevo.entrega.utils.DeviceInfo;

public class RecursoSIMCard extends RecursoMonitorado {
    @Override
    protected void aoAlterarEstadoRecurso(final int estadoAtual) {
        // Gaining a chip records nothing, but the base class still stores the new state.
        if (estadoAtual == ESTADO_DESLIGADO){
            geraOcorrencia(TipoOcorrencia.LOG_EVENTOS_MOBILE, TipoEvento.NAO_POSSUI_CHIP);
        }
    }

    @Override
    protected int getEstadoAtual(Context context) {
        return DeviceInfo.possuiChip(context) ? ESTADO_LIGADO : ESTADO_DESLIGADO;
    }

    @Override
    public void calibrar(Context context) {
        super.calibrar(context);
        // Replaces the real reading stored by super.calibrar, so a device calibrated without a
        // chip reports NAO_POSSUI_CHIP at its first check past the interval.
        persistirEstado(context, ESTADO_LIGADO);
    }
}
