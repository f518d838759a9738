package br.com.evmevo.entrega.core.communication;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Request customizada para realizar a chamada para o web service em relação as tabelas auxiliares de ocorrência.
 */
public class BaixarTabelaAuxiliarRequest extends StringRequestEntrega {

  private static final int MAX_TENTATIVAS_TABELAS_AUXILIARES = 3;
  private int contTotalTentativasMotivosEstadia;
  private final Response.Listener<String> customSucessListener;
  private final Response.ErrorListener customErrorListener;

  /**
   * Construtor padrão da classe.
   * @param method Método HTTP.
   * @param url Url da requisição.
   * @param listener Métodos para caso haja um retornos bem-sucedidos.
   * @param errorListener Métodos para caso haja um retornos mal-sucedidos.
   */
  public BaixarTabelaAuxiliarRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
    // The same listeners are given to the base request, which delivers responses through them.
    super(method, url, listener, errorListener);

    customSucessListener = listener;
    customErrorListener = errorListener;
  }

  /**
   * Forwards to the stored listener and does nothing when it is null.
   */
  class Sucesso implements Response.Listener<String>{

    @Override
    public void onResponse(String response) {
      if (customSucessListener != null) {
        customSucessListener.onResponse(response);
      }
    }
  }

  class Falha implements Response.ErrorListener{

    @Override
    public void onErrorResponse(VolleyError error) {
      if (customErrorListener != null) {
        customErrorListener.onErrorResponse(error);
      }
    }
  }
}
