package br.com.evmevo.entrega.core.communication;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.core.common.AuthHelper;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Classe especializada em Requests REST simples
 */
public class SimpleRESTRequest extends Request<String> implements Response.ErrorListener {

    /**
     * O listener para a resposta do request.
     */
    private final IResponse listener;

    /**
     * Status code retornado na response da request.
     * O valor padrão é -1 (não capturado)
     */
    private int statusCode = -1;

    /**
     * Objeto content body customizado a ser mandado no body request.
     * Deverá ser um JSON.
     */
    private String customBody;


    /**
     * onSuccess receives the HTTP status code captured during parsing together with the decoded
     * body.
     */
    public interface IResponse <T>{
        void onSuccess(int statusCode, T response);
        void onErrorResponse(VolleyError error);
    }

    SimpleRESTRequest(int method, String url, final IResponse<String> iResponse) {
        // Volley errors go straight to the caller's listener; this class's own onErrorResponse is
        // not the one registered.
        super(method, url, error -> iResponse.onErrorResponse(error));
        this.listener = iResponse;
    }

    public byte[] getBody() throws AuthFailureError {
        // A custom body, when set, replaces the body Volley would build from request params.
        return customBody != null ? customBody.getBytes() : super.getBody();
    }

    /**
     * Coloca os valores de header aqui
     * @return os headers
     * @throws AuthFailureError se houver credenciais ruins
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Built on every call, so plate and session are read from preferences at send time.
        Map<String,String> headers = new HashMap<>();

        // conteúdo enviado em JSON UTF-8
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("placaVeiculo", AuthHelper.getPlacaPreference(EntregaFacilApplication.getContext()));
        headers.put("sessionId", AuthHelper.getSessaoPreference(EntregaFacilApplication.getContext()));
        return headers;
    }

    /**
     * Tipo de conteúdo do body.
     * @return O content type
     */
    @Override
    public String getBodyContentType() {
        return "application/json";
    }

    /**
     * Método fundamental na classe, ele converterá a resposta da request em String.
     * Os erros serão retornados através do listener.onErrorResponse()
     * @param response a resposta da requisição
     * @return uma string contendo o conteúdo da requisição
     */
    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Stored before decoding so deliverResponse can pass it on; it stays -1 until a response
        // arrives.
        this.statusCode = response.statusCode;
        try {
            // convertemos então os dados recebidos em UTF8 para String.
            String strUTF8;
            // The body is always decoded as UTF-8, whatever charset the response declares.
            strUTF8 = new String(response.data, "UTF-8");
            return Response.success(strUTF8, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
            // On decoding failure the listener is told directly and null is returned instead of a
            // Response.
            if (listener != null) {
                listener.onErrorResponse(new VolleyError(e));
            }
            return null;
        }
    }

    @Override
    protected void deliverResponse(String response) {
        //Notificamos se o listener estiver associado
        if (listener != null) {
            listener.onSuccess(statusCode, response);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
