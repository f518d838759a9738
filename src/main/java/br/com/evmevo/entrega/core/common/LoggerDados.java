/*
 * Writes log lines to a separate ORMLite database off the calling thread. gravaLog hands each
 * message to a single-thread producer executor, whose Produtor queues a Consumidor on a one-thread
 * consumer pool. The Consumidor builds a Log row with level, message, optional class name and
 * current time, then inserts it. Both executors have one thread, so rows are created in the order
 * gravaLog was called. deleteOldLogs runs synchronously on the caller's thread.
 */
package br.com.evmevo.entrega.core.common;

import android.database.sqlite.SQLiteCantOpenDatabaseException;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.core.logger.LoggerDatabase;
import br.com.evmevo.entrega.model.Log;
import br.com.evmevo.entrega.utils.DateUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LoggerDados {

    /**
     * Created eagerly when the class loads, so EntregaFacilApplication.getContext() must already
     * be usable then.
     */
    private final static LoggerDados instance = getNewLoggerDadosInstance();

    private final ExecutorService consumer;
    private final ExecutorService producer;

    private final LoggerDatabase database;
    /**
     * Looked up once by getLogDao and reused afterwards.
     */
    private Dao<Log, ?> logDao;

    public static synchronized void gravaLog(String msg, String nivel) {
        gravaLog(msg, nivel, null);
    }

    /**
     * Only the hand-off is synchronized; the insert happens later, so returning doesn't mean the
     * row is stored.
     */
    public static synchronized void gravaLog(final String msg, final String nivel, final Class<?> classe) {
        getInstance().persistir(msg, nivel, classe);
    }

    public LoggerDados() {
        this.database = getNewDatabaseInstance();
        // Core and maximum of 1 with an unbounded queue give one worker that never rejects tasks.
        this.consumer =  new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        this.producer = Executors.newSingleThreadExecutor();
    }

    private static LoggerDatabase getNewDatabaseInstance() {
        return LoggerDatabase.getHelper(EntregaFacilApplication.getContext());
    }


    private Dao<Log, Long> getLogDao() throws SQLException {
        if (null == logDao) {
            logDao = this.database.getDao(Log.class);
        }
        // The cast assumes Log's id type is Long.
        return (Dao<Log, Long>) logDao;
    }

    private static LoggerDados getInstance() {
        return instance;
    }

    private static LoggerDados getNewLoggerDadosInstance() {
        return new LoggerDados();
    }

    private void persistir(final String msg, final String nivel, final Class<?> classe) {
        Produtor produtor = new Produtor(consumer, msg, nivel, classe);
        producer.submit(produtor);
    }

    class Produtor implements Runnable {
        private final ExecutorService consumer;
        private final String msg;
        private final String nivel;
        private final Class<?> classe;

        public Produtor(ExecutorService consumer, String msg, String nivel, Class<?> classe) {
            this.consumer = consumer;
            this.msg = msg;
            this.nivel = nivel;
            this.classe = classe;
        }

        @Override
        public void run() {
            Consumidor consumidor = new Consumidor(this.msg, this.nivel, this.classe);
            // Forwarding through the producer keeps submission order intact on the consumer.
            this.consumer.submit(consumidor);
        }
    }

    class Consumidor implements Runnable {
        private final String msg;
        private final String nivel;
        private final Class<?> classe;

        public Consumidor(String msg, String nivel, Class<?> classe) {
            this.msg = msg;
            this.nivel = nivel;
            this.classe = classe;
        }

        @Override
        public void run() {
            try {
                Log log = new Log();
                log.setTipoLog(nivel);

                if (classe != null) {
                    // e.g. "falha" from LocationUtil is stored as "falha   LocationUtil", with
                    // three spaces.
                    log.setMensagem(msg + "   " + classe.getSimpleName());
                } else {
                    log.setMensagem(msg);
                }

                log.setDataCriacao(new Date());
                getLogDao().create(log);
            } catch (Exception e) {
                // Can't-open errors go only to logcat, since ExceptionFormaterUtil would call
                // gravaLog again and queue another write to the same database.
                if ( e.getCause() instanceof SQLiteCantOpenDatabaseException ) {
                    android.util.Log.e(e.getMessage(), e.toString());
                } else {
                    ExceptionFormaterUtil.toLog(e);
                }
            }
        }
    }

    public static void deleteOldLogs() throws SQLException, ParseException {
        // The cutoff comes from DateUtils, three days back from now.
        Date filtro = DateUtils.init().getFormattedDateFromIntervalOfDays(new Date(), -3);

        DeleteBuilder<Log, Long> logDeleteBuilder = getInstance().getLogDao().deleteBuilder();
        // le is inclusive, so rows stamped exactly at the cutoff are deleted too.
        logDeleteBuilder.where().le("DtCriacao", filtro);
        logDeleteBuilder.delete();
    }

    public static void gravaLogInfo(String s) {
        // The level is lowercase "info", unlike the "ERROR" used by ExceptionFormaterUtil.
        gravaLog(s, "info");
    }
}
