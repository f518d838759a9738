package br.com.evmevo.entrega.core.anomalia.monitores;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import br.com.evmevo.entrega.model.domain.TipoEvento;
import br.com.evmevo.entrega.model.domain.TipoOcorrencia;

/**
 * Power state kept in two stored flags: the last reported state (2 when absent) and
 * battery-removed (false when absent).
 */
public class RecursoCelularLigado extends RecursoMonitorado {

    private static final String FLAG_ULTIMO_ESTADO_CELULAR_LIGADO = "FLAG_ULTIMO_ESTADO_CELULAR_LIGADO";
    private static final String PREFIX_FLAG_BATERIA_REMOVIDA = "FLAG_BATERIA_REMOVIDA";

    @Override
    protected void aoAlterarEstadoRecurso(final int estadoAtual) {
        Log.i(getClass().getSimpleName(), "aoAlterarEstadoRecurso: estadoAtual=" + estadoAtual);

        if (estadoAtual != ESTADO_DESLIGADO) {
            // A null context means the event is always generated and the stored last state is left
            // unchanged.
            geraOcorrenciaCelularLigado(ESTADO_LIGADO, TipoEvento.LIGOU_APARELHO, null);
        } else {
            geraOcorrenciaCelularLigado(ESTADO_DESLIGADO, TipoEvento.DESLIGOU_APARELHO, null);
        }
    }

    @Override
    protected int getEstadoAtual(Context contex) {
        // se a bateria foi removida, o aparelho desligou e ligou (inconsistentemente)
        // caso não esteja removida, apenas ficou desligado durante esse tempo
        if(!getFlagBateriaRemovida(contex)) {
            // The state comes only from the battery-removed flag, never from a device query.
            return ESTADO_LIGADO;
        } else {
            return ESTADO_DESLIGADO;
        }
    }

    @Override
    public void calibrar(Context contex) {
        super.calibrar(contex);

        // The flag stays set until a manual shutdown clears it. Any boot without that shutdown
        // therefore reports off and then on.
        persistirFlagBateriaRemovida(contex, true);

        // eu nao calibro o ultimo estado, pois ja inicia atualizado
    }

    /**
     * Toda vez que ocorre o Boot do Sistema. Ou seja, o Sistema Operacional sempre inicia, gerando a ocorrência
     * de LIGADO já que é a ocorrência padrão da aplicação. E caso exista o FLAG que a bateria tenha sido removida
     * então gera a ocorrência de Desligado também.
     */
    public void notificarBoot(Context contex) {
        // caso a bateria tenha sido removida, eis aqui o instante que ela volta
        // entao devemos, de forma forcada, gerar a ocorrencia
        if (getFlagBateriaRemovida(contex)) {
            // Off is generated before on, so the event log reads off then on.
            geraOcorrenciaCelularLigado(ESTADO_DESLIGADO, TipoEvento.DESLIGOU_APARELHO, contex);
        }

        geraOcorrenciaCelularLigado(ESTADO_LIGADO, TipoEvento.LIGOU_APARELHO, contex);
    }

    private int getFlagUltimoEstado(Context contex) {
        return PreferenceManager.getDefaultSharedPreferences(contex).getInt(FLAG_ULTIMO_ESTADO_CELULAR_LIGADO, 2);
    }

    private void setFlagUltimoEstadoLigado(Context contex, int flag) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(contex).edit();
        editor.putInt(FLAG_ULTIMO_ESTADO_CELULAR_LIGADO, flag);
        editor.apply();
    }

    private boolean getFlagBateriaRemovida(Context contex) {
        return PreferenceManager.getDefaultSharedPreferences(contex).getBoolean(PREFIX_FLAG_BATERIA_REMOVIDA, false);
    }

    private void persistirFlagBateriaRemovida(Context contex, boolean flag) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(contex).edit();
        editor.putBoolean(PREFIX_FLAG_BATERIA_REMOVIDA, flag);
        editor.apply();
    }

    /**
     * Quando desligar o celular é necessário, também, remover o
     * FLAG bateria removida, e gerar a ocorrência de Desligou.
     */
    public void notificarDesligamentoManual(Context contex) {
        // The flag is cleared first, so the next boot generates only the on event.
        persistirFlagBateriaRemovida(contex, false);
        geraOcorrenciaCelularLigado(ESTADO_DESLIGADO, TipoEvento.DESLIGOU_APARELHO, contex);
        geraOcorrenciaCelularLigado(ESTADO_DESLIGADO, TipoEvento.DESLIGOU_APARELHO, contex);
    }

    private void geraOcorrenciaCelularLigado(int estado, TipoEvento tipoEvento, Context contex) {

        // Generates when there is no context, when the state differs from the stored one, or while
        // the battery flag is set. Example: stored on, new on, flag false gives no event.
        boolean isAlterar = contex == null || estado != getFlagUltimoEstado(contex) || getFlagBateriaRemovida(contex);

        String msg = "geraOcorrenciaCelularLigado: " +
            "\ncontextoIsNull - " + (contex == null) +
            "\nEstadoAnterior - " + (contex != null ? getFlagUltimoEstado(contex) : null) +
            "\nEstadoNovo - " + estado +
            "\nTipoEvento - " + tipoEvento +
            "\nisAlterar - " + isAlterar;

        Log.i(getClass().getSimpleName(), msg);

        if(isAlterar) {
            try {
                geraOcorrencia(TipoOcorrencia.LOG_EVENTOS_MOBILE, tipoEvento);
            } catch (RuntimeException e) {
                // Already logged. The boot and shutdown broadcasts catch nothing, so the failure
                // stops here and the last state stays unsaved, to be generated again.
                if (contex == null) {
                    throw e;
                }
                return;
            }
            // sem contexto não há onde persistir o último estado
            if (contex != null) {
                setFlagUltimoEstadoLigado(contex, estado);
            }
        }
    }
}
