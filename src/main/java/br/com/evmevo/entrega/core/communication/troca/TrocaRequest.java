/*
 * Fetches exchanges with Retrofit, either all of a route's or up to 10 of a client's, and delivers
 * them asynchronously through an IResponseCallback. Both methods build a TrocaRetrofitInterface
 * client, queue the call and return at once; sucesso gets the list on a 2xx reply and erro runs on
 * any other status or a transport failure.
 */
package br.com.evmevo.entrega.core.communication.troca;

import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.communication.retrofit.IResponseCallback;
import br.com.evmevo.entrega.core.communication.retrofit.RetrofitConfig;
import br.com.evmevo.entrega.model.Troca;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrocaRequest {

    private TrocaRequest(){}

    /**
     * Logs the route before queuing, then the body on success or the failure message at ERRO
     * level.
     */
    public static void buscarTrocas(final IResponseCallback<List<Troca>> listener, long cdRota){

        TrocaRetrofitInterface tri =
                RetrofitConfig.Companion.createClassClient(TrocaRetrofitInterface.class);

        LoggerDados.gravaLog("SYS - BuscarTrocas da rota: " + cdRota, "INFO", TrocaRequest.class);

        Call<List<Troca>> call = tri.buscarTrocas(cdRota);

        call.enqueue(new Callback<List<Troca>>() {
            @Override
            public void onResponse(Call<List<Troca>> call, Response<List<Troca>> response) {

                // body() is null for a non-2xx status, so that status goes to erro.
                if (!response.isSuccessful()) {
                    listener.erro();
                    return;
                }
                // A 204 or 205 reply is successful with a null body, so sucesso may receive null.
                List<Troca> list = response.body();

                LoggerDados.gravaLog("SYS - BuscarTrocas onResponse: " + response.body(), "INFO", TrocaRequest.class);
                listener.sucesso(list);
            }

            @Override
            public void onFailure(Call<List<Troca>> call, Throwable t) {
                // Null or empty throwable messages are replaced by fixed text so the log line
                // never ends in a bare null.
                LoggerDados.gravaLog("SYS - BuscarTrocas onFailure: " +
                        (t.getMessage() == null ?
                                "Erro Desconhecido: t.getMessage veio nulo" :
                                (t.getMessage().isEmpty() ?
                                        "Erro Desconhecido: t.getMessage vazio" :  t.getMessage())), "ERRO", TrocaRequest.class);
                listener.erro();
            }
        });
    }

    /**
     * Asks for at most 10 of the client's exchanges through the maxqtd parameter; unlike
     * buscarTrocas, neither outcome is logged.
     */
    public static void buscarTrocasDoCliente(final IResponseCallback<List<Troca>> listener, long cdCliente){
        TrocaRetrofitInterface tri = RetrofitConfig.Companion.createClassClient(TrocaRetrofitInterface.class);

        Call<List<Troca>> call = tri.buscarTrocasCliente(cdCliente, 10);

        call.enqueue(new Callback<List<Troca>>() {
            @Override
            public void onResponse(Call<List<Troca>> call, Response<List<Troca>> response) {
                // body() is null for a non-2xx status, so that status goes to erro.
                if (!response.isSuccessful()) {
                    listener.erro();
                    return;
                }
                List<Troca> list = response.body();
                listener.sucesso(list);
            }

            @Override
            public void onFailure(Call<List<Troca>> call, Throwable t) {
                // The throwable is dropped; the caller only learns that the request failed.
                listener.erro();
            }
        });
    }
}
