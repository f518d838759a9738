/*
 * Fetches the exchangeable products of a route with Retrofit and reports asynchronously through an
 * IResponseCallback: sucesso on a 2xx reply, erro on any other status or a transport failure.
 */
package br.com.evmevo.entrega.core.communication.troca;

import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.communication.retrofit.IResponseCallback;
import br.com.evmevo.entrega.core.communication.retrofit.RetrofitConfig;
import br.com.evmevo.entrega.model.SKUTroca;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The listener is a raw IResponseCallback, so passing the typed list to sucesso is an unchecked
 * call that this annotation silences.
 */
@SuppressWarnings("unchecked, rawtypes")
public class ProdutosTrocaRequest {

    /**
     * cdRota goes out as the cdrota query parameter; the call is queued and this method returns
     * before any reply.
     */
    public static void BuscarProdutos(final IResponseCallback listener, long cdRota){
        Call<List<SKUTroca>> call =
                RetrofitConfig
                        .Companion
                        .createClassClient(TrocaRetrofitInterface.class)
                        .buscarProdutos(cdRota);

        LoggerDados.gravaLog("SYS - BuscarProdutos da rota: " + cdRota, "INFO", ProdutosTrocaRequest.class);

        call.enqueue(new Callback<List<SKUTroca>>() {
            @Override
            public void onResponse(Call<List<SKUTroca>> call, Response<List<SKUTroca>> response) {
                // For a non-2xx status the body is null, so that status goes to erro.
                if (!response.isSuccessful()) {
                    listener.erro();
                    return;
                }
                // A 204 or 205 reply still passes isSuccessful with a null body, so the listener
                // can get null.
                List<SKUTroca> list = response.body();
                LoggerDados.gravaLog("SYS - BuscarProdutos onResponse: " + response.body(), "INFO", ProdutosTrocaRequest.class);
                listener.sucesso(list);
            }

            @Override
            public void onFailure(Call<List<SKUTroca>> call, Throwable t) {
                // Null or empty throwable messages are replaced by fixed text before logging.
                LoggerDados.gravaLog("SYS - BuscarProdutos onFailure: " +
                        (t.getMessage() == null ?
                                "Erro Desconhecido: t.getMessage veio nulo" :
                                (t.getMessage().isEmpty() ?
                                        "Erro Desconhecido: t.getMessage vazio" :  t.getMessage())), "INFO", ProdutosTrocaRequest.class);
                listener.erro();
            }
        });
    }
}
