/*
 * On broadcast, looks up the stop currently in progress and records the occurrence that marks its
 * start. onReceive fetches the stop through DaoFactory and hands it to
 * gerarOcorrenciaInicioParada. For a stay-type stop it also raises the preference flag for an
 * unsent stay. gerarOcorrenciaInicioParada sets the "start occurrence generated" flag before
 * processing and clears it again if processing throws.
 */
package br.com.evmevo.entrega.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import br.com.evmevo.entrega.controller.OcorrenciaController;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.common.RotaPreferenceHelper;
import br.com.evmevo.entrega.core.database.dao.DaoFactory;
import br.com.evmevo.entrega.model.Parada;
import br.com.evmevo.entrega.model.domain.TipoOcorrencia;
import br.com.evmevo.entrega.model.domain.TipoParada;

public class EnviarOcorrenciaInicioParadaReceiver extends BroadcastReceiver {

    public EnviarOcorrenciaInicioParadaReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.v("Repouso", "onReceive()");

        Parada parada = DaoFactory.getInstance(context).getParadaDao().getParadaEmAndamento();

        // With no stop in progress there is nothing to record.
        if (parada != null) {

            gerarOcorrenciaInicioParada(context, parada);
            if (parada.getTipo().equals(TipoParada.PARADA_ESTADIA)) {
                RotaPreferenceHelper.setPossuiEstadiaNaoEnviada(true);
            }
        }
    }

    public void gerarOcorrenciaInicioParada(Context context, Parada parada) {

        TipoParada tipoParada = parada.getTipo();

        try {

            OcorrenciaController ocorrenciaController = new OcorrenciaController(context, null);
            RotaPreferenceHelper.setGeradoOcorrenciaInicioRepouso(true);
            // Waiting stops go through processaParada and the other listed types through
            // processaOcorrencia. Any other type, such as PARADA_ESTADIA, matches no case, so
            // nothing is sent and the flag set above stays true.
            switch (tipoParada) {

                case PARADA_ESPERA:
                    ocorrenciaController.processaParada(TipoOcorrencia.INICIO_ESPERA, parada.getInicio());
                    break;
                case PARADA_DESCANSO:
                    ocorrenciaController.processaOcorrencia(TipoOcorrencia.INICIO_DESCANSO, parada.getInicio());
                    break;
                case PARADA_REFEICAO:
                    ocorrenciaController.processaOcorrencia(TipoOcorrencia.INICIO_REFEICAO, parada.getInicio());
                    break;
                case PARADA_REPOUSO:
                    ocorrenciaController.processaOcorrencia(TipoOcorrencia.INICIO_REPOUSO, parada.getInicio());
                    break;
            }

        } catch (Exception ex) {
            // Resets the flag raised before the switch, so a failed attempt is not counted as
            // generated.
            RotaPreferenceHelper.setGeradoOcorrenciaInicioRepouso(false);
            LoggerDados.gravaLog("Exception: " + ex, "Erro: ", getClass());
        }
    }
}
