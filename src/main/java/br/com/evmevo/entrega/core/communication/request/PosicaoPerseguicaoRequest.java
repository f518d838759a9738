/*
 * Sends the vehicle's latest position to the web service as a JSON POST through the application's
 * Volley queue. A lazily created instance holds the position given to sendRequest, send serializes
 * it with Gson and queues the request, and the caller's listeners get the outcome, with any status
 * other than 200 turned into a ParseError.
 */
package br.com.evmevo.entrega.core.communication.request;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.communication.GsonUtils;
import br.com.evmevo.entrega.core.communication.JsonObjectRequestEntrega;
import br.com.evmevo.entrega.core.communication.WebServiceConfig;
import br.com.evmevo.entrega.model.UltimaPosicao;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

import org.json.JSONObject;

public class PosicaoPerseguicaoRequest {


    /**
     * Created on the first sendRequest call and reused afterwards; each call overwrites its
     * position before sending.
     */
    private static PosicaoPerseguicaoRequest instance = null;

    public static void sendRequest(UltimaPosicao ultimaPosicao, Response.Listener<JSONObject> listenerSuccess, Response.ErrorListener errorListener){
        if (instance == null){
            instance = new PosicaoPerseguicaoRequest();
        }

        instance.ultimaPosicao = ultimaPosicao;

        instance.send(listenerSuccess, errorListener);
    }

    private UltimaPosicao ultimaPosicao;

    private PosicaoPerseguicaoRequest(){

    }

    private void send(Response.Listener<JSONObject> listenerSuccess, Response.ErrorListener errorListener){
        try {
            // Gson output is reparsed into a JSONObject because the request body takes one; if
            // either step throws, the catch below logs it and nothing is queued.
            JSONObject params = new JSONObject(GsonUtils.getGson().toJson(instance.ultimaPosicao));
            JsonObjectRequestEntrega postRequest = new JsonObjectRequestEntrega(Request.Method.POST, montarURLEnvioPosicaoPerseguicao(), params,
                    listenerSuccess,
                    errorListener) {
                @Override
                protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                    try {

                        // Volley can hand a 2xx other than 200 here, for example 204; it becomes a
                        // ParseError, so the error listener runs.
                        if (response.statusCode != 200) {


                            throw new IllegalAccessException("Problema no parse");

                        } else {
                            return super.parseNetworkResponse(response);

                        }

                    } catch (Exception e) {

                        return Response.error(new ParseError(e));


                    }

                }

            };

            // 10000 ms timeout, one retry, backoff multiplier 1: the retry waits 10000 + 10000 × 1
            // = 20000 ms, so at most two attempts.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                    1,
                    com.android.volley.DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


            EntregaFacilApplication.getInstance().addToRequestQueue(postRequest);
        } catch (Exception e) {
            LoggerDados.gravaLog("send: " + e, "Info", getClass());
        }

    }

    private String montarURLEnvioPosicaoPerseguicao() {

        return WebServiceConfig.getFullFrag() + "/AtualizarUltimaPosicaoVeiculo";
    }
}
