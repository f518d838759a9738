package br.com.evmevo.entrega.core.anomalia.monitores;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.controller.OcorrenciaController;
import br.com.evmevo.entrega.core.common.ConfiguracaoMDMHelper;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.common.RotaPreferenceHelper;
import br.com.evmevo.entrega.model.Evento;
import br.com.evmevo.entrega.model.domain.TipoEvento;
import br.com.evmevo.entrega.model.domain.TipoOcorrencia;

import java.util.Calendar;
import java.util.Date;

/**
 * Base for monitors that keep a resource's last state and last read time in the default
 * SharedPreferences. Keys are a prefix plus the event name. A change is reported only when a check
 * comes after a gap longer than the acceptable interval.
 */
public abstract class RecursoMonitorado {

    /**
     * Esse eh o prefixo para defrnir se o monitor estara ligado/desligado.
     */
    protected static final String PREFIX_LIGADO = "RecursoMonitoradoLigado";

    /**
     * In milliseconds: 3000 is 3 s. A check that comes within this span of the previous read never
     * compares states.
     */
    private static final long INTERVALO_ACEITAVEL_PADRAO_ENTRE_VERIFICACOES = 3000;

    /**
     * Esse eh o prefixo para salvar a ultimma vez que o estado do recurso foi chegado.
     */
    private static final String PREFIX_ESTADO_ULTIMA_LEITURA = "RecursoMonitoradoLeituraAnterior";

    /**
     * Esse eh o prefixo para guardar a data em que foi tirada a ultima leitura, caso o celular tenha
     * desligado, ou reiniciado ou o app tenha parado, saibamos que houve uma anomalia.
     */
    private static final String PREFIX_DATA_ULTIMA_LEITURA = "RecursoMonitoradoDataDaLeituraAnterior";

    /**
     * These are the values stored under the last-read key. The subclasses shown only ever return 0
     * or 1 from getEstadoAtual.
     */
    public static final int ESTADO_DESLIGADO = 0;
    public static final int ESTADO_LIGADO = 1;
    public static final int ESTADO_ALTERADO = 2;

    /**
     * Define o nome do evento que sera disparado.
     */
    protected String getEventName() {
        // The keys end with the simple class name. Renaming a subclass loses its stored state and
        // flag, and two classes with the same simple name share keys.
        return getClass().getSimpleName();
    }

    /**
     * Esse nome eh salvo na SharedPreference e indica se o recurso esta ligado/Desligado
     */
    protected String getPrefMonitorLigado() {
        return PREFIX_LIGADO + getEventName();
    }


    /**
     * Esse eh o nome usado para salvar o estado da ultima verificacao.
     */
    private String getPrefNameUltimaLeitura() {
        return PREFIX_ESTADO_ULTIMA_LEITURA + getEventName();
    }

    /**
     * Esse eh o nome usado para salvar o timeSpam da ultima leitura tiradda do recurso.
     */
    private String getPrefNameDataDaUltimaLeitura() {
        return PREFIX_DATA_ULTIMA_LEITURA + getEventName();
    }

    /**
     * Retorna o estado (Ligado/Desligado) da ultima vez que o recurso foi verificado.
     */
    private int getLeituraAnterior(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // With no stored read, the previous state counts as desligado (0). A resource that is on
        // can then look changed unless calibrar ran first.
        return sharedPreferences.getInt(getPrefNameUltimaLeitura(), ESTADO_DESLIGADO);
    }

    /**
     * Retorna o timeStamp da ultima leitura tiradda no recurso.
     */
    private long getDataDaLeituraAnterior(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // This is 0 before the first read, so the gap to now is the whole epoch time. That is far
        // above the interval, so the first check always compares states.
        return sharedPreferences.getLong(getPrefNameDataDaUltimaLeitura(), 0);
    }

    /**
     * Obtem a flag que define se o monitor do recurso esta desativado, isso eh persistido em shared
     * preferences, Caso seja true devemos monitorar o recurso.
     */
    private boolean getMonitorLigado(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true, so a monitor that was never switched off runs, subject to the route
        // and client checks.
        return sharedPreferences.getBoolean(getPrefMonitorLigado(), true);
    }

    /**
     * Persiste o ligado/desligado do monitor.
     */
    private void persistirMonitorLigado(Context context, boolean ligado) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean(getPrefMonitorLigado(), ligado);
        edit.apply();
    }

    /**
     * Persiste no SharedPreferences o estado atual do recurso, com isso podemos ter noção de quando o
     * recurso muda de estado, foi ligado ou desligado.
     *
     * @param context Contexto para persisitir o estado.
     */
    private void persistirNovoEstado(Context context) {
        int estado = getEstadoAtual(context);
        persistirEstado(context, estado);
    }

    /**
     * Usa um estado pre definido.
     */
    public void definirEstadoPadrao(Context context, int estadoPadrao) {
        // Overwrites the last-read state without reading the resource, so the next check compares
        // against this value.
        persistirEstado(context, estadoPadrao);
    }

    /**
     * Esse estado eh util quando o monitor eh ativado da ok no usuario para ativar a captura de algum recurso
     * O estado eh persistido para nao ter divergencia na monitoração. So deve ser usado em casos muito excepcionais.
     */
    protected void persistirEstado(Context context, int estado) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt(getPrefNameUltimaLeitura(), estado);
        edit.apply();
    }

    /**
     * Persiste a nova data da ultima verificacao do estado.
     */
    private void persistirNovaDataDeLeitura(Context context, Date data) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putLong(getPrefNameDataDaUltimaLeitura(), data.getTime());
        edit.apply();
    }

    /**
     * Define o estado inicial do monitor e o deixa ligado.
     *
     * @param context Caontexdto da aplicacao
     */
    public void calibrar(Context context) {
        // The date is written first, so a check within the interval after calibration reports
        // nothing.
        persistirNovaDataDeLeitura(context, Calendar.getInstance().getTime());
        persistirNovoEstado(context);
        persistirMonitorLigado(context, true);
    }

    /**
     * Faz uma verificacao no estado do recurso e avisa sobre a mudanca.
     *
     * @param context Contexto necessario para capturar o estado do recurso.
     */
    public synchronized void verificarRecurso(Context context) {
        // Synchronized per instance so that checks from concurrent receiver threads don't
        // interleave read, compare and persist on the same monitor.
        try {
            boolean monitorLigado = isMonitorLigado(context);
            if (monitorLigado) {
                boolean anomaliaIdentificada = anomaliaIdentificada(context);
                if (anomaliaIdentificada) {
                    // The callback runs before the state is saved. If it throws, neither the state
                    // nor the date is written, and the change is reported again on the next check.
                    aoAlterarEstadoRecurso(getEstadoAtual(context));
                    persistirNovoEstado(context);
                }
                // The date is refreshed on every check while the monitor runs, whether or not
                // anything was reported. So checks that each come less than the interval apart
                // never compare states.
                persistirNovaDataDeLeitura(context, Calendar.getInstance().getTime());
            }
        } catch (Exception e) {
            // Any failure is only logged, and this check is dropped.
            ExceptionFormaterUtil.toLog(e);
        }
    }

    /**
     * Retorna se o estado atual do recurso difere do estado lido na ultima verificacao.
     */
    private boolean estadoMudou(Context context) {
        int leituraAnterior = getLeituraAnterior(context);
        return getEstadoAtual(context) != leituraAnterior;
    }

    /**
     * Determina se houve alguma anomalia, caso tenha ocorrido uma quebra no fluxo de verificação do
     * estado do recurso.
     *
     * @param context Caontexto do Android usado para acessar os recursos.
     */
    private boolean anomaliaIdentificada(Context context) {
        long anterior = getIntervaloTempoDaUltimaVerificacao(context);
        long esperado = getIntervaloAceitavelEntreAnomalias();

        // A gap equal to the interval still counts as within it. Example: a read 2000 ms ago
        // returns false without touching the resource, while one 5000 ms ago compares states.
        if (anterior <= esperado) {
            return false;
        } else {
            return estadoMudou(context);
        }
    }

    /**
     * Obtem o intervalo de tempo entre esse monitor do recurso seja invocado. Pode ser sobreescrito
     * por cada classe de monitor, o padrao eh de 3 segundos.
     */
    protected long getIntervaloAceitavelEntreAnomalias() {
        // Subclasses override this to widen or narrow the window, in milliseconds.
        return INTERVALO_ACEITAVEL_PADRAO_ENTRE_VERIFICACOES;
    }

    /**
     * Obtem o intervalo de tempo entre o ultimo acesso aos dados do recurso.
     *
     * @return Diferenca absoluta, em milissegundos, entre agora e a ultima leitura.
     */
    private long getIntervaloTempoDaUltimaVerificacao(Context context) {
        long dataDaLeituraAnterior = getDataDaLeituraAnterior(context);
        long dataAtual = new Date().getTime();

        // The absolute difference means a stored date in the future (clock moved back) still gives
        // a positive gap. Example: stored 10000 and now 4000 gives 6000.
        if (dataAtual > dataDaLeituraAnterior) {
            return dataAtual - dataDaLeituraAnterior;
        } else {
            return dataDaLeituraAnterior - dataAtual;
        }
    }

    /**
     * Invocado quando o estado do Recurso Monitorado for modificado.
     *
     * @param estadoAtual Estado atual do Recurso a ser monitorado. O estado podera ser 1 se o recurso foi ligado
     *                    ou 0 se o recurso foi desligado.
     */
    protected abstract void aoAlterarEstadoRecurso(int estadoAtual);

    /**
     * Retorna o estado atual do recurso monitorado.
     *
     * @param context Contexto para recuperar o estado do recurso quando necessario.
     * @return 1 se o recurso estiver ligado e 0 se o recurso estiver  desligado.
     */
    protected abstract int getEstadoAtual(Context context);

    /**
     * Gera uma ocorrencia de acordo com um tipo de evento previamente definido.
     *
     * @param tipo       Tipo de ocorrencia que siginifica a notificacao
     * @param tipoEvento Notificacao para ser vinculada com a ocorrencia.
     */
    protected void geraOcorrencia(TipoOcorrencia tipo, TipoEvento tipoEvento) {
        final Evento evento = new Evento();
        // Only the two power events get an extra log line. Every type goes on to processing.
        if (tipoEvento == TipoEvento.DESLIGOU_APARELHO) {
            Log.v(getClass().getSimpleName(), "notificarBoot: Celular Desligado");
        } else if (TipoEvento.LIGOU_APARELHO == tipoEvento) {
            Log.v(getClass().getSimpleName(), "notificarBoot: Celular ligado");
        }
        try {
            // Uses the application context, not the caller's context.
            final OcorrenciaController ocorrenciaController = new OcorrenciaController(EntregaFacilApplication.getContext(), null);
            // The event carries only the type value.
            evento.setTipoEvento(tipoEvento.getValor());

            LoggerDados.gravaLog("EVENTO : " + tipoEvento.toString(), "Info: ", getClass());
            ocorrenciaController.processaOcorrencia(tipo, evento);

        } catch (Exception e) {
            LoggerDados.gravaLog("Exception: " + e, "Erro: ", getClass());
            ExceptionFormaterUtil.toLog(e);
            throw new RuntimeException(e);
        }
    }

    public void ativarMonitor(Context con) {
        persistirMonitorLigado(con, true);
    }

    public void desativarMonitor(Context con) {
        persistirMonitorLigado(con, false);
    }

    /**
     * Retorna se o monitor eh para rodar.
     */
    private boolean isMonitorLigado(Context context) {
        // All three conditions must hold. Otherwise verificarRecurso does nothing, not even
        // refresh the date, so the first check after a long stop sees a large gap and compares
        // states.
        return getMonitorLigado(context) && RotaPreferenceHelper.getRotaId() != null && isRotaTortara();
    }

    /**
     * Informa se o cliente é TORTARA.
     *
     * @return Se é TORTARA, retorna TRUE.
     */
    public boolean isRotaTortara() {
        return ConfiguracaoMDMHelper.getTipoCliente().equals(ConfiguracaoMDMHelper.ClienteMDM.TORTARA);
    }
}
