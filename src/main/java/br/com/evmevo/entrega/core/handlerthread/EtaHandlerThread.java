/*
 * Runs a background looper whose Worker sends ETA occurrences in a loop. Each cycle sleeps,
 * reparses the FoxtrotHelper client string into the shared mDeliveries list when that list is
 * empty or flagged, and sends client and store-house estimates through OcorrenciaController when
 * the AuthHelper and route settings allow. Callers start the thread, wait until onLooperPrepared
 * has run, then send START_TASK or STOP_TASK through getHandler(). Because the Worker occupies the
 * looper thread, a stop reaches it by interrupting its sleep. setHasChangeEta marks the list for
 * reparsing.
 */
package br.com.evmevo.entrega.core.handlerthread;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import br.com.evmevo.entrega.controller.OcorrenciaController;
import br.com.evmevo.entrega.core.addons.foxtrot.FoxtrotHelper;
import br.com.evmevo.entrega.core.common.AuthHelper;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.common.RotaPreferenceHelper;
import br.com.evmevo.entrega.model.EntregaOrdenacao;
import br.com.evmevo.entrega.model.Ocorrencia;
import br.com.evmevo.entrega.model.domain.TipoOcorrencia;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Background-priority looper thread. START_TASK posts a Worker that loops on this same thread
 * until its own stop check or a STOP_TASK ends the loop.
 */
public class EtaHandlerThread extends HandlerThread {

    private static final String TAG = "EtaHandlerThread";

    public static final int START_TASK = 0x01;
    public static final int STOP_TASK = 0x00;

    /**
     * Static, so one list is shared by every EtaHandlerThread instance. fetchDeliveries clears and
     * refills it, and sendEtaClient hands it to the occurrence it sends.
     */
    private static final List<EntregaOrdenacao> mDeliveries = new ArrayList<>();

    private final Context mContext;

    private Handler mHandler;

    /**
     * Volatile because it can be set through setHasChangeEta from any thread while the Worker
     * reads and clears it on the looper thread. A true value forces a reparse on the next cycle.
     */
    private static volatile boolean mHasChangeEta;

    public EtaHandlerThread(String name, Context context) {
        super(name, Process.THREAD_PRIORITY_BACKGROUND);
        mContext = context;
    }

    public static void setHasChangeEta(boolean hasChangeEta) {
        mHasChangeEta = hasChangeEta;
    }

    @Override
    protected void onLooperPrepared() {
        // The handler is bound to this thread's looper, so handleMessage and every posted Worker
        // run on this thread, one at a time in queue order.
        mHandler = new Handler(getLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                // Runs on the sender's thread: a stop interrupts the running Worker, which holds
                // this thread, so that its loop ends and the message below is handled. A posted
                // Runnable also has what 0, but carries its callback.
                if (msg.what == STOP_TASK && msg.getCallback() == null) {
                    EtaHandlerThread.this.interrupt();
                }
                return super.sendMessageAtTime(msg, uptimeMillis);
            }

            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case START_TASK: {
                        LoggerDados.gravaLog("ETA -> Iniciado servico", "Info", EtaHandlerThread.class);
                        // The Worker is posted rather than run inline, so it starts after this
                        // message returns. While it loops it holds the looper, so any message
                        // queued in the meantime, including a second START_TASK, waits until the
                        // loop ends.
                        post(new Worker(mContext));
                        break;
                    }
                    case STOP_TASK: {
                        // A running Worker has ended on the interrupt. This clears queued messages
                        // and Worker posts that have not started yet, and the interrupt when no
                        // Worker was running, so a later START_TASK runs.
                        Thread.interrupted();
                        mHandler.removeCallbacksAndMessages(null);
                        LoggerDados.gravaLog("ETA -> Parado servico", "Info", EtaHandlerThread.class);
                    }
                }
            }
        };
    }

    /**
     * Assigned only in onLooperPrepared on this thread, so this returns null until the looper has
     * been prepared.
     */
    public Handler getHandler() {
        return mHandler;
    }

    private static class Worker implements Runnable {

        private Context mContext;
        private boolean isActive = true;

        Worker(Context context) {
            mContext = context;
        }

        @Override
        public void run() {

            while (isActive) {

                // While the first-send flag is set, the wait is 30 s (30000 ms). Otherwise it is
                // the configured number of minutes, so 5 becomes 300000 ms.
                int sleepTime = AuthHelper.isPrimeiroEnvioPrevisaoChegadaDeposito()
                        ? (int) TimeUnit.SECONDS.toMillis(30)
                        : (int) TimeUnit.MINUTES.toMillis(AuthHelper.getFrequenciaEnvioOcorrenciaPrevisaoChegada());

                try {
                    // An interrupt that arrives while the cycle is working rather than sleeping
                    // stays pending and makes this sleep throw at once, so a stop still ends the
                    // loop at the next cycle.
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    ExceptionFormaterUtil.toLog(e);
                    // STOP_TASK interrupts the wait: the loop ends without another cycle.
                    break;
                }

                // An empty list is refetched on every cycle, so a client string that yields no
                // entries is parsed again each time.
                if (mDeliveries.size() == 0 || mHasChangeEta) {
                    fetchDeliveries();
                }

                if (AuthHelper.isHabilitarEnvioOcorrenciaPrevisaoChegada() && mDeliveries.size() > 0 && !TextUtils.isEmpty(RotaPreferenceHelper.getRotaId())) {
                    LoggerDados.gravaLog("ETA -> Enviando ocorrencia de ETAs", "FOXTROT", EtaHandlerThread.class);
                    sendEtaClient();
                }

                if (AuthHelper.isHabilitarEnvioPrevisaoChegadaDepositoFoxtrot() && !TextUtils.isEmpty(FoxtrotHelper.getStoreHouseDate()) && !TextUtils.isEmpty(RotaPreferenceHelper.getRotaId())) {
                    LoggerDados.gravaLog("ETA -> Enviando ocorrencia de STORE HOUSE", "FOXTROT", EtaHandlerThread.class);
                    sendEtaStoreHouse();
                }

                // Cleared after the first cycle, so later sleeps use the configured minute
                // interval instead of 30 s.
                if (AuthHelper.isPrimeiroEnvioPrevisaoChegadaDeposito()) {
                    AuthHelper.setPrimeiroEnvioPrevisaoChegadaDeposito(false);
                }

                // Besides STOP_TASK, this is the only place that ends the loop, and it stops only
                // after the current cycle has finished.
                if (!RotaPreferenceHelper.isPermitirPrevisaoChegada() || !isActive || TextUtils.isEmpty(RotaPreferenceHelper.getRotaId())) {
                    LoggerDados.gravaLog("ETA -> Parado servico (stopSelf)", "Info", EtaHandlerThread.class);
                    isActive = false;
                }
            }
        }

        /**
         * A new OcorrenciaController is created for each send. Exceptions are logged here, so a
         * failed send does not end the Worker's loop.
         */
        private void sendOccurrence(Ocorrencia occurrence, TipoOcorrencia occurrenceType) {
            try {
                new OcorrenciaController(mContext, null).processaOcorrencia(occurrenceType, occurrence);
            } catch (Exception e) {
                ExceptionFormaterUtil.toLog(e);
            }
        }

        /**
         * The caller has already checked that the route id is non-empty and that the list has
         * entries.
         */
        private void sendEtaClient() {

            final Ocorrencia ocorrencia = new Ocorrencia();
            ocorrencia.setCodigoRota(Long.parseLong(RotaPreferenceHelper.getRotaId()));
            ocorrencia.setListaEntregasOrdenadas(mDeliveries);

            if (ocorrencia.getListaEntregasOrdenadas() != null && ocorrencia.getListaEntregasOrdenadas().size() > 0) {
                sendOccurrence(ocorrencia, TipoOcorrencia.PREVISAO_CHEGADA_CLIENTE);
            }
        }

        private void sendEtaStoreHouse() {
            // The timestamp is in local time with milliseconds and no zone offset, taken at the
            // moment of sending.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
            String dataAtual = formatter.format(new Date());

            String rotaId = RotaPreferenceHelper.getRotaId();

            if (rotaId != null) {
                Ocorrencia ocorrencia = new Ocorrencia();
                ocorrencia.setCodigoRota(Long.parseLong(rotaId));
                ocorrencia.setData(dataAtual);
                ocorrencia.setDataPrevistaChegadaDepositoFoxtrot(FoxtrotHelper.getStoreHouseDate());

                sendOccurrence(ocorrencia, TipoOcorrencia.PREVISAO_CHEGADA_DEPOSITO_FOXTROT);
            }
        }

        /**
         * Parses comma-separated entries of the form code#value. For example, "101#A,102#B" yields
         * two entries with delivery codes 101 and 102 and arrival values A and B.
         */
        private void fetchDeliveries() {

            // The flag is cleared before reading the client string, so a change flagged during
            // parsing is picked up on the next cycle.
            mHasChangeEta = false;

            String foxStringAgrupada = FoxtrotHelper.getClients();
            String[] clientes = foxStringAgrupada.split(",");

            // The list is cleared before parsing, so it holds only the latest string's entries
            // instead of accumulating them.
            mDeliveries.clear();

            for (String cliente : clientes) {

                // Empty pieces, such as the one between two adjacent commas, are skipped.
                if (!cliente.isEmpty()) {
                    String[] cl = cliente.split("#");

                    long codigoEntrega = Long.parseLong(cl[0]);
                    String previsaoChegada = (cl[1]);

                    EntregaOrdenacao entregaOrdenacao = new EntregaOrdenacao();
                    entregaOrdenacao.setCodigoEntrega(codigoEntrega);
                    entregaOrdenacao.setPrevisaoChegada(previsaoChegada);

                    mDeliveries.add(entregaOrdenacao);
                }
            }
        }
    }
}
