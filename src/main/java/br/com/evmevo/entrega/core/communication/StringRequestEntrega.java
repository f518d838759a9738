/*
 * Volley string request that sends the stored plate and session as headers and decodes every
 * answer body as UTF-8.
 */
package br.com.evmevo.entrega.core.communication;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.core.common.AuthHelper;

/**
 * String request to the app's server carrying the session headers (placaVeiculo, sessionId); the
 * answer is read as UTF-8.
 */
public class StringRequestEntrega extends StringRequest {

    public StringRequestEntrega(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The values are read from the preferences at send time, not at construction, so the
        // current session is used.
        Map<String, String> headers = new HashMap<>();
        headers.put("placaVeiculo", AuthHelper.getPlacaPreference(EntregaFacilApplication.getContext()));
        headers.put("sessionId", AuthHelper.getSessaoPreference(EntregaFacilApplication.getContext()));
        return headers;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // StringRequest would otherwise take the charset from the Content-Type header and fall
        // back to ISO-8859-1 when the header names none; the cache headers are still parsed, so
        // Volley caches the answer as usual.
        return Response.success(new String(response.data, StandardCharsets.UTF_8), HttpHeaderParser.parseCacheHeaders(response));
    }
}
