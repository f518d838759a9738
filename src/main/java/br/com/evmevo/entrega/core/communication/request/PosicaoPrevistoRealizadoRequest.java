/*
 * Uploads the stored planned-versus-actual positions in one JSON POST tagged with the current
 * route id, and deletes them once the server confirms. enviaPosicaoPrevistoRealizado reads the
 * pending list from the DAO, builds the body and queues the request; RespostaRequisicao keeps that
 * list, hands it to the DAO for removal, then sends again if enough rows remain. ErroRequisicao
 * only logs, so rows stay stored after a failure.
 */
package br.com.evmevo.entrega.core.communication.request;

import android.util.Log;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.common.RotaPreferenceHelper;
import br.com.evmevo.entrega.core.communication.GsonUtils;
import br.com.evmevo.entrega.core.communication.JsonObjectRequestEntrega;
import br.com.evmevo.entrega.core.communication.WebServiceConfig;
import br.com.evmevo.entrega.core.database.dao.DaoFactory;
import br.com.evmevo.entrega.core.database.dao.interfaces.IPosicaoPrevistoRealizadoDao;
import br.com.evmevo.entrega.model.PosicaoPrevistoRealizado;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PosicaoPrevistoRealizadoRequest {

    /**
     * After a confirmed upload another one starts only above this count: with 6 rows left a new
     * request is sent, with 5 they wait for the next call.
     */
    private static final int LIMITE_PARA_FINALIZAR_REQUESTS = 5;

    private String montarURLEnvioPosicaoPrevistoRealizado() {

        return WebServiceConfig.getFullFrag() + "/PosicoesPrevistosRealizados";
    }

    public void enviaPosicaoPrevistoRealizado() {

        List<PosicaoPrevistoRealizado> lista = DaoFactory.getInstance(EntregaFacilApplication.getContext()).getPosicaoPrevistoRealizadoDao().getListaPosicaoPrevistoRealizado();

        // A null or empty list sends nothing, so no empty request reaches the server.
        if (lista != null && lista.size() > 0) {

            Log.e("TOTAL LISTA == ", " " + lista.size());

            try {
                Map<String, Object> posicaoPrevistoRealizadoDtoMap = new HashMap<String, Object>();

                // Body shape is {"codigoRota": <route id>, "posicoes": [...]}; the map goes
                // through Gson and is reparsed because the request takes a JSONObject.
                posicaoPrevistoRealizadoDtoMap.put("codigoRota", RotaPreferenceHelper.getRotaId());
                posicaoPrevistoRealizadoDtoMap.put("posicoes", lista);

                JSONObject params = new JSONObject(GsonUtils.getGson().toJson(posicaoPrevistoRealizadoDtoMap));

                JsonObjectRequestEntrega postRequest = new JsonObjectRequestEntrega(Request.Method.POST, montarURLEnvioPosicaoPrevistoRealizado(), params,
                        new RespostaRequisicao(lista),
                        new ErroRequisicao()) {
                    @Override
                    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                        try {

                            // A non-200 status, for example 204, becomes a ParseError and is
                            // routed to ErroRequisicao, so no rows are removed.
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

                // 15000 ms timeout, one retry, backoff multiplier 1: the retry gets 15000 + 15000
                // × 1 = 30000 ms.
                postRequest.setRetryPolicy(new DefaultRetryPolicy(15000,
                        1,
                        com.android.volley.DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                EntregaFacilApplication.getInstance().addToRequestQueue(postRequest);

            } catch (Exception e) {
                LoggerDados.gravaLog("LIB Erro no response posicoes previsto realizado: " + e, "Info", getClass());
            }

        }

    }

    class RespostaRequisicao implements Response.Listener<JSONObject> {

        private static final String RESULT = "PosicoesPrevistosRealizadosResult";

        /**
         * The rows put in this request, which are the ones handed to the DAO for removal on
         * success.
         */
        private List<PosicaoPrevistoRealizado> posicaoPrevistoRealizadoList;

        public RespostaRequisicao(List<PosicaoPrevistoRealizado> posicaoPrevistoRealizadoList) {
            this.posicaoPrevistoRealizadoList = posicaoPrevistoRealizadoList;
        }

        @Override
        public void onResponse(JSONObject response) {

            try {

                // A missing or null result removes nothing and sends no follow-up request.
                if (response.isNull(RESULT) || !response.has(RESULT)) {
                    return;
                }

                // getBoolean throws on a value it can't read as a boolean; the catch below logs it
                // and the rows stay stored.
                if (response.getBoolean(RESULT)) {

                    IPosicaoPrevistoRealizadoDao iPosicaoPrevistoRealizadoDao = DaoFactory.getInstance(EntregaFacilApplication.getContext()).getPosicaoPrevistoRealizadoDao();

                    //Remove a lista já enviada e processada
                    iPosicaoPrevistoRealizadoDao.removerListaPosicoesPrevistaRealizada(posicaoPrevistoRealizadoList);

                    List<PosicaoPrevistoRealizado> lista = iPosicaoPrevistoRealizadoDao.getListaPosicaoPrevistoRealizado();

                    if (lista != null && lista.size() > LIMITE_PARA_FINALIZAR_REQUESTS) {
                        // Calls the enclosing instance's method, so the next batch is read fresh
                        // from the DAO and sent with new listeners.
                        enviaPosicaoPrevistoRealizado();
                    }

                }

            } catch (Exception e) {
                LoggerDados.gravaLog("onResponse: " + e, "Info", getClass());
            }


        }
    }

    class ErroRequisicao implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            LoggerDados.gravaLog("Erro no response posicoes previsto realizado: " + error, "Info", getClass());

        }
    }
}
