package br.com.evmevo.entrega.core.communication.request;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.controller.PedagioController;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.communication.GsonUtils;
import br.com.evmevo.entrega.core.communication.JsonObjectRequestEntrega;
import br.com.evmevo.entrega.core.communication.WebServiceConfig;
import br.com.evmevo.entrega.model.Pedagio;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Classe irá enviar a requisição de envio de pedagio para o (webservice)
 */

public class PedagioRequest {

    /**
     * false selects pedagios that have not been sent yet.
     */
    private final boolean STATUS_ENVIO = false; // se o status for false o pedagio não foi enviado

    /**
     * Montara a URL que será utilizada para o envio dos dados de pedagios para o servidor
     * @return URL de envio dos pedagios
     */

    private String montarURLEnvioPedagio() {
        return WebServiceConfig.getFullFrag() + "/CadastrarTaxasPedagios";
    }

    /**
     * Irá buscar os pedagio que estão na tebal pedagio e que nao foram enviados para o servidor
     */
    public void enviarPedagios() {
        PedagioController pedagioController = null;
        try {

            pedagioController = new PedagioController(EntregaFacilApplication.getContext(), null);
            pedagioController.openDatabase();
            // The database is released in finally before the asynchronous response arrives.
            // RespostaRequisicao receives the list itself.
            List<Pedagio> arrPedagios = pedagioController.buscarPedagiosPeloStatus (STATUS_ENVIO); //busca os pedagios que não foram enviados para o servidor

            // With a null or empty list, no request is queued.
            if (arrPedagios != null && arrPedagios.size() > 0) {
                sendRequest(arrPedagios);
            }
        }
        catch (Exception e) {
            LoggerDados.gravaLog(" enviarPedagios catch"+e, "Info", getClass());
        }
        finally {
            try {
                if (pedagioController!=null) {
                    pedagioController.releaseDatabase();
                }
            } catch (Exception e) {
                LoggerDados.gravaLog(" enviarPedagios finally"+e, "Info", getClass());
            }

        }
    }

    /**
     * Será montada a requisição para ser enviada para o servidor
     * @param arrPedagios
     */

    private void sendRequest(List<Pedagio> arrPedagios) {
        try {
            // parâmetros para serem enviados no post (taxasPedagios : lista de pedagios)
            Map<String, List<Pedagio>> params = new HashMap<>();
            // The body is sent as {"taxasPedagios": [ ... ]}.
            params.put("taxasPedagios", arrPedagios);

            JSONObject jsonBody = new JSONObject(GsonUtils.getGson().toJson(params));

            //cria a requisição
            JsonObjectRequestEntrega postOS = new JsonObjectRequestEntrega(Request.Method.POST,
                    montarURLEnvioPedagio(), jsonBody, new RespostaRequisicao(arrPedagios), new ErroRequisicao()) {

                // verifica o status do envio

                @Override
                protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                    try {
                        // Only exactly 200 counts as success. 201, 204 and other codes become a
                        // ParseError and reach ErroRequisicao.
                        if (response.statusCode == HttpURLConnection.HTTP_OK) {
                            return super.parseNetworkResponse(response);
                        } else {
                            throw new IllegalAccessException("Problema no parse");
                        }
                    } catch (Exception e) {
                        return Response.error(new ParseError(e));
                    }
                }
            };

            // The first attempt times out at 10000 ms. With multiplier 1, the single retry doubles
            // this to 20000 ms.
            postOS.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1f));

            EntregaFacilApplication.getInstance().
                    addToRequestQueue(postOS);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }
}
