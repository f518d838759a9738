/*
 * Volley JSON request whose headers are built anew on every getHeaders call from the stored plate
 * and session, so a request sent after login carries the current values.
 */
package br.com.evmevo.entrega.core.communication;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.core.common.AuthHelper;

/**
 * JSON object request to the app's server carrying the session headers (placaVeiculo, sessionId).
 */
public class JsonObjectRequestEntrega extends JsonObjectRequest {

    public JsonObjectRequestEntrega(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A fresh map replaces Volley's default headers rather than adding to them.
        Map<String, String> headers = new HashMap<>();
        headers.put("placaVeiculo", AuthHelper.getPlacaPreference(EntregaFacilApplication.getContext()));
        headers.put("sessionId", AuthHelper.getSessaoPreference(EntregaFacilApplication.getContext()));
        return headers;
    }
}
