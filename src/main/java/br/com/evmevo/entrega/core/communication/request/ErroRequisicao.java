/*
 * Volley error listener that only logs the VolleyError's text at level "Info"; it notifies nobody,
 * so the failed request ends there.
 */
package br.com.evmevo.entrega.core.communication.request;

import br.com.evmevo.entrega.core.common.LoggerDados;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Irá registrar o erro da reqisição no log
 */
class ErroRequisicao implements Response.ErrorListener {

    @Override
    public void onErrorResponse(VolleyError error) {
        String message = "Erro no response PedagioRequest: " + error;
        LoggerDados.gravaLog(message, "Info", this.getClass());
    }
}
