/*
 * Fetches a route's evaluation forms asynchronously through a Retrofit ApiService and reports the
 * outcome to an IResponseCallback, logging each stage with LoggerDados. For each call the listener
 * gets exactly one result: sucesso with the response body when the HTTP status is successful, or
 * erro when the status is not successful or the transport fails.
 */
package br.com.evmevo.entrega.core.communication.formularioavaliacao;

import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.communication.api.ApiService;
import br.com.evmevo.entrega.core.communication.retrofit.IResponseCallback;
import br.com.evmevo.entrega.core.communication.retrofit.RetrofitConfig;
import br.com.evmevo.entrega.model.Avaliacao;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Classe utilizada para criar as requisições de formularios de avaliação
 * É a classe que constroem as requisições utilizando o retrofit
 */

public class FormularioAvaliacaoRequest {
    /**
     * Only the static method is used, so the class is never instantiated.
     */
    private FormularioAvaliacaoRequest(){}

    public static void buscarFormulariosAvaliacoes(final IResponseCallback<List<Avaliacao>> listener,
                                                   long codigoRota){
        ApiService services = RetrofitConfig.Companion.createClassClient(ApiService.class, false);

        LoggerDados.gravaLog("SYS - BuscarFormulariosAvaliacoes da rota: " + codigoRota, "INFO", FormularioAvaliacaoRequest.class);

        // enqueue returns at once; Retrofit later invokes exactly one of onResponse or onFailure.
        services.buscarFormulariosAvaliacoes(codigoRota).enqueue(new Callback<List<Avaliacao>>() {
            @Override
            public void onResponse(Call<List<Avaliacao>> call, Response<List<Avaliacao>> response) {
                // Every HTTP status lands here, including errors. Retrofit leaves body null for
                // non-2xx responses, so those are sent to erro.
                if (!response.isSuccessful()) {
                    LoggerDados.gravaLog("SYS - BuscarFormulariosAvaliacoes onResponse erro HTTP: " + response.code(), "ERRO", FormularioAvaliacaoRequest.class);
                    listener.erro();
                    return;
                }
                // Even on success the body may be null, for instance on a 204 reply, and it is
                // passed to sucesso unchecked.
                final List<Avaliacao> resultado = response.body();

                LoggerDados.gravaLog("SYS - BuscarFormulariosAvaliacoes onResponse: " + response.body(), "INFO", FormularioAvaliacaoRequest.class);

                listener.sucesso(resultado);
            }

            @Override
            public void onFailure(Call<List<Avaliacao>> call, Throwable t) {
                // Guarantees a non-empty log text: a null or empty message is replaced by a fixed
                // description.
                String erroDesconhecido = (t.getMessage() == null) ? "Erro Desconhecido: t.getMessage veio nulo" : (t.getMessage().isEmpty()) ? "Erro Desconhecido: t.getMessage vazio" : t.getMessage();
                LoggerDados.gravaLog("SYS - BuscarFormulariosAvaliacoes onFailure: " + erroDesconhecido, "ERRO", FormularioAvaliacaoRequest.class);
                listener.erro();
            }
        });
    }
}
