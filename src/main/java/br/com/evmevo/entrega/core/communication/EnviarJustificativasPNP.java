/*
 * Posts one PNP justification to the configured server and keeps a Timer on the same instance for
 * retries. enviaRequest fills a fresh instance and calls geraRequest, which builds the JSON body
 * and queues a POST. An error response calls agendaProximoEnvio, which replaces that instance's
 * Timer with one that runs AgendamentoEnviarMotivosPNP after 30 seconds. The task sends again when
 * the network is up, or otherwise waits another round. A success response cancels and clears the
 * Timer, so the chain stops at the first accepted attempt.
 */
package br.com.evmevo.entrega.core.communication;

import android.content.Context;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.core.common.ConectividadeUtil;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;

import com.android.volley.Request;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a PNP justification through an instance of its own and, on failure, retries it every 30
 * seconds until an attempt is accepted.
 */
public class EnviarJustificativasPNP {
    private int codigoMotivo;
    private long codigoParada;
    private String justificativa;
    private Context context;
    private Timer agendamento;


    /**
     * Static and synchronized, so concurrent callers build and queue their first requests one at a
     * time; only on this first attempt does a JSONException reach the caller.
     */
    public static synchronized void enviaRequest(Context context, long codigoMotivo, long codigoParada, String justificativa) throws JSONException {
        // Each call gets a new instance, so a pending retry keeps sending its own justification.
        EnviarJustificativasPNP instance = new EnviarJustificativasPNP();
        synchronized (instance) {
            instance.context = context;
            // The motive code is narrowed from long to int, so only values within int range are
            // sent unchanged.
            instance.codigoMotivo = (int) codigoMotivo;
            instance.codigoParada = codigoParada;
            instance.justificativa = justificativa;
            instance.geraRequest();
        }
    }

    private synchronized void geraRequest() throws JSONException {

        // The timestamp is device-local time with milliseconds and no zone offset, taken anew on
        // each attempt, so a retry reports its own send time.
        final SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        Map<String, String> params = new HashMap<>();
        params.put("codigoParada",String.valueOf(codigoParada));
        params.put("codigoMotivo",String.valueOf(codigoMotivo));
        params.put("justificativa",justificativa);
        params.put("dataJustificativa",f.format(new Date()));

        String url = WebServiceConfig.getFullFrag()+WebServiceEndpoints.ENVIAR_JUSTIFICATIVA_PNP;
        // The map goes through Gson to a JSON string and back into a JSONObject, giving a flat
        // object whose four fields are all strings.
        JSONObject parametros = new JSONObject(GsonUtils.getGson().toJson(params));
        // The success response only ends any pending retry timer; only an error leads to another attempt.
        JsonObjectRequestEntrega jsonObjectRequestEntrega = new JsonObjectRequestEntrega(Request.Method.POST, url, parametros,
                response -> {
                    synchronized (this) {
                        if (agendamento != null) {
                            agendamento.cancel();
                            agendamento = null;
                        }
                    }
                },
                error -> {
                    LoggerDados.gravaLog("SYS error: " + error, "Info", EnviarJustificativasPNP.class);

                    agendaProximoEnvio();
                });

        EntregaFacilApplication.getInstance().addToRequestQueue(jsonObjectRequestEntrega);
    }

    public synchronized void agendaProximoEnvio () {
        // Cancelling the previous timer keeps at most one retry pending for this justification.
        if (agendamento != null) {
            agendamento.cancel();
            agendamento.purge();
        }

        agendamento = new Timer();
        agendamento.schedule(new AgendamentoEnviarMotivosPNP(), 30000L);
    }

    class AgendamentoEnviarMotivosPNP extends TimerTask {
        public void run() {
            // Without network the request is skipped and another 30-second wait is scheduled; an
            // exception while building the request is logged, and no further retry follows it.
            if (ConectividadeUtil.isNetworkAvailable(context)) {
                try {
                    geraRequest();
                } catch (Exception e) {
                    LoggerDados.gravaLog("Exception: " + e, "Erro: ", getClass());
                    ExceptionFormaterUtil.toLog(e);
                }
            } else {
                agendaProximoEnvio();
            }

        }
    }


}
