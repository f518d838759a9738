/*
 * When a time-change broadcast arrives and anomaly analysis is enabled, checks whether the
 * device's automatic time setting is off. If it is off, logs the change together with the
 * broadcast action and records a HORA_MUDOU occurrence of the mobile-events type through
 * OcorrenciaController.
 */
package br.com.evmevo.entrega.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.controller.OcorrenciaController;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.common.RotaPreferenceHelper;
import br.com.evmevo.entrega.model.Evento;
import br.com.evmevo.entrega.model.domain.TipoEvento;
import br.com.evmevo.entrega.model.domain.TipoOcorrencia;

public class TimeChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (!RotaPreferenceHelper.isAnaliseAnomaliaHabilitado()) {
            return;
        }

        // True when AUTO_TIME reads 0, meaning automatic network time is off; 0 is also the
        // fallback when the setting is absent.
        boolean horaAutomatica = Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 0;

        if (horaAutomatica) {
            LoggerDados.gravaLog("Hora mudou!" + (intent.getAction() != null ? intent.getAction() : ""), "Info", TimeChangedReceiver.class);
            geraOcorrencia(TipoOcorrencia.LOG_EVENTOS_MOBILE, TipoEvento.HORA_MUDOU);
        }
    }

    /**
     * Builds the controller with the application context rather than the receiver's; any exception
     * is logged and not passed on to onReceive.
     */
    private void geraOcorrencia(TipoOcorrencia tipo, TipoEvento tipoEvento){

        Evento evento = new Evento();

        try {

            OcorrenciaController ocorrenciaController = new OcorrenciaController(EntregaFacilApplication.getContext(), null);

            evento.setTipoEvento(tipoEvento.getValor());

            ocorrenciaController.processaOcorrencia(tipo, evento);
        } catch (Exception ex) {
            ExceptionFormaterUtil.toLog(ex);
        }
    }
}
