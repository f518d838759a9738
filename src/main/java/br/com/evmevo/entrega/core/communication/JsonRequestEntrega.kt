/*
 * Builds a Volley request that sends the vehicle plate and session id from stored preferences as
 * headers, and turns the reply bytes into a typed object before the listener is called.
 */
package br.com.evmevo.entrega.core.communication

import br.com.evmevo.entrega.EntregaFacilApplication
import br.com.evmevo.entrega.core.common.AuthHelper
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil
import br.com.evmevo.entrega.core.common.LoggerDados

import com.android.volley.AuthFailureError
import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Response as VolleyResponse
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.JsonRequest
import com.google.gson.Gson

import java.lang.reflect.Type
import java.util.HashMap

import org.json.JSONObject

/**
 * Volley request that sends an optional JSON body and parses a 200 reply with Gson into responseType,
 * the type the listener takes. Every failure is logged and delivered to the error listener, when
 * there is one, as a ParseError.
 */
class JsonRequestEntrega<Response>(
    method: Int,
    url: String,
    jsonRequest: JSONObject?,
    private val responseType: Type,
    listener: VolleyResponse.Listener<Response>,
    errorListener: VolleyResponse.ErrorListener?
) : JsonRequest<Response>(
    method, url, jsonRequest?.toString(), listener, errorListener
) {
    override fun parseNetworkResponse(response: NetworkResponse?): VolleyResponse<Response> {
        return try {
            // Only a status of exactly 200 counts as success. Any other status, including other
            // 2xx codes, falls to the error path.
            if (response!!.statusCode == 200) {
                val gson = Gson()
                // Decodes the body with the platform default charset, not with any charset named
                // in the response headers.
                val json = String(response.data)
                VolleyResponse.success(gson.fromJson<Response>(json, responseType), HttpHeaderParser.parseCacheHeaders(response))
            } else {
                // Throwing here sends non-200 replies into the same catch block as parse failures,
                // so both end up as a ParseError.
                throw IllegalAccessException("Problema de retorno")
            }
        } catch (e: Exception) {
            ExceptionFormaterUtil.toLog(e)
            LoggerDados.gravaLog("Exception: $e", "Erro: ", this.javaClass)
            VolleyResponse.error(ParseError(e))
        }
    }

    @Throws(AuthFailureError::class)
    override fun getHeaders(): MutableMap<String, String> {
        // A fresh map holds only these two headers and replaces Volley's default empty header set.
        // Both values are read from preferences each time Volley asks for headers.
        val params = HashMap<String,String>()
        params["placaVeiculo"] = AuthHelper.getPlacaPreference(EntregaFacilApplication.getContext())
        params["sessionId"] = AuthHelper.getSessaoPreference(EntregaFacilApplication.getContext())
        return params
    }

}
