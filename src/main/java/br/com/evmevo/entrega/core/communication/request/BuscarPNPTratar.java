package br.com.evmevo.entrega.core.communication.request;

import android.content.Context;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.controller.PNPController;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.common.RotaPreferenceHelper;
import br.com.evmevo.entrega.core.communication.GsonUtils;
import br.com.evmevo.entrega.core.communication.StringRequestEntrega;
import br.com.evmevo.entrega.core.communication.WebServiceConfig;
import br.com.evmevo.entrega.model.PNP;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Arrays;
import java.util.List;

/**
 * Classe irá enviar a requisição para buscar todos os pnps gerados para incluir
 * Ao finalizar a requisição chama o método de resposta, que salva no banco e avisa o listener.
 *
 */
public class BuscarPNPTratar {

    private Context context;

    private IBuscarPNP listener;
    private PNPController PNPController;


    /**
     * Realiza a requisição para buscar todos os PNP gerados para atualizar o aplicativo
     *
     * @param context contexto da aplicação
     */
    public void enviaRequest(Context context, IBuscarPNP listener) {
        // Kept in fields because the Volley callbacks run later and use them to persist and
        // notify.
        this.context = context;
        this.listener = listener;


        //montar a parada
        String query = "?codigoRota=" + RotaPreferenceHelper.getRotaId();
        String url = WebServiceConfig.getFullFrag() + "/BuscarPNPsTratar" + query;

        StringRequestEntrega stringRequest = new StringRequestEntrega(Request.Method.GET, url,
                new Sucesso(), new Erro());

        //add a fila de requests
        EntregaFacilApplication.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Insert failures are logged and swallowed, so callers are not told about them.
     */
    private void persistPNPs(PNP[] pnps) {

        // Cleared first so the finally block releases only a controller opened in this call.
        PNPController = null;

        try {

            PNPController = new PNPController(this.context, null);

            PNPController.openDatabase();
            for (PNP pnp : pnps) {

                //insere a PNP na tabela
                PNPController.inserir(pnp);
            }
        } catch (Exception ex) {

            ExceptionFormaterUtil.toLog(ex);
            String message = "Exception: persistPNPs " + ex;
            LoggerDados.gravaLog(message, "Erro", getClass());
        } finally {

            if (PNPController != null) {

                try {

                    PNPController.releaseDatabase();
                } catch (Exception ex) {

                    ExceptionFormaterUtil.toLog(ex);
                }
            }
        }
    }


    /**
     * Insert failures are logged and swallowed. The listener still gets onReceivePNPs even if some
     * rows were not saved.
     */
    private void persistPNPs(List<PNP> pnps) {

        PNPController = null;

        try {

            PNPController = new PNPController(this.context, null);

            PNPController.openDatabase();
            for (PNP pnp : pnps) {

                //insere a PNP na tabela
                PNPController.inserir(pnp);
            }
        } catch (Exception ex) {

            ExceptionFormaterUtil.toLog(ex);
            String message = "Exception: persistPNPs " + ex;
            LoggerDados.gravaLog(message, "Erro", getClass());
        } finally {

            if (PNPController != null) {

                try {

                    PNPController.releaseDatabase();
                } catch (Exception ex) {

                    ExceptionFormaterUtil.toLog(ex);
                }
            }
        }
    }

    /**
     * Classe que recebe a resposta da requisição
     * converte a resposta em uma lista de objetos PNP
     * e retorna para o listener
     */
    private class Sucesso implements Response.Listener<String> {

        @Override
        public void onResponse(String s) {
            // A null, blank or HTML body only signals the end of the request. Any body containing
            // "html" anywhere is treated as HTML.
            if (s != null && !s.trim().isEmpty() && s.lastIndexOf("html") == -1) {

                PNP[] pnps;
                try {
                    pnps = GsonUtils.getGson().fromJson(s, PNP[].class);
                } catch (RuntimeException ex) {
                    ExceptionFormaterUtil.toLog(ex);
                    listener.onFinishRequestPNP();
                    return;
                }

                List<PNP> arrPNPs = Arrays.asList(pnps);
                if (arrPNPs.size() > 0) {
                    // Saved before notifying, so the listener can read the new rows from the
                    // database.
                    persistPNPs(arrPNPs);
                    listener.onReceivePNPs(arrPNPs);
                }

                // Sent for both empty and non-empty lists, after onReceivePNPs when there are
                // PNPs.
                listener.onFinishRequestPNP();
            } else {
                listener.onFinishRequestPNP();
            }
        }
    }

    /**
     * Classe que identifica erro da requisição chamando o método da interface listener fim da requisição (sem os pnps)
     */
    private class Erro implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError volleyError) {

            // The listener gets only the end signal here, never a list.
            listener.onFinishRequestPNP();
        }

    }

    public interface IBuscarPNP {
        void onReceivePNPs(List<PNP> arrPNPs);

        void onFinishRequestPNP();
    }

}
