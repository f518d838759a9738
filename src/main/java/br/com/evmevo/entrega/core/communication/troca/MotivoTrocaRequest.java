/*
 * Fetches the list of exchange reasons through a Retrofit client for TrocaRetrofitInterface. The
 * call runs asynchronously, and its outcome reaches the caller only through the IResponseCallback:
 * sucesso for a 2xx reply, erro for any other status or a transport failure.
 */
package br.com.evmevo.entrega.core.communication.troca;

import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.communication.retrofit.IResponseCallback;
import br.com.evmevo.entrega.core.communication.retrofit.RetrofitConfig;
import br.com.evmevo.entrega.model.MotivoTroca;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MotivoTrocaRequest {

    /**
     * The private constructor keeps callers on the static buscarMotivos.
     */
    private MotivoTrocaRequest(){}

    public static void buscarMotivos(final IResponseCallback<List<MotivoTroca>> listener){

        // createClassClient is called on every fetch; this class keeps no client of its own.
        TrocaRetrofitInterface tri =
                RetrofitConfig.Companion.createClassClient(TrocaRetrofitInterface.class);

        LoggerDados.gravaLog("SYS - BuscarMotivos", "INFO", MotivoTrocaRequest.class);
        Call<List<MotivoTroca>> call = tri.buscarMotivosTroca();

        call.enqueue(new Callback<List<MotivoTroca>>() {
            @Override
            public void onResponse(Call<List<MotivoTroca>> call, Response<List<MotivoTroca>> response) {

                // Retrofit calls onResponse for any HTTP status. On a non-2xx status body() is
                // null, so that status goes to erro.
                if (!response.isSuccessful()) {
                    listener.erro();
                    return;
                }
                // A 204 or 205 reply passes isSuccessful with a null body, so sucesso can receive
                // null.
                List<MotivoTroca> list = response.body();

                LoggerDados.gravaLog("SYS - BuscarMotivos onResponse: " + response.body(), "INFO", MotivoTrocaRequest.class);
                listener.sucesso(list);
            }

            @Override
            public void onFailure(Call<List<MotivoTroca>> call, Throwable t) {
                // Null or empty throwable messages are replaced by fixed text, so the log line
                // never ends in a bare null.
                LoggerDados.gravaLog("SYS - BuscarMotivos onFailure: " +
                        (t.getMessage() == null ?
                            "Erro Desconhecido: t.getMessage veio nulo" :
                                (t.getMessage().isEmpty() ?
                                    "Erro Desconhecido: t.getMessage vazio" :  t.getMessage())), "INFO", MotivoTrocaRequest.class);
                listener.erro();
            }
        });

    }
}
