/*
 * Retrofit declaration of the exchange endpoints: each method maps to a GET on a path relative to
 * the client's base URL, with its arguments sent as query parameters.
 */
package br.com.evmevo.entrega.core.communication.troca;

import br.com.evmevo.entrega.model.MotivoTroca;
import br.com.evmevo.entrega.model.SKUTroca;
import br.com.evmevo.entrega.model.Troca;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

@SuppressWarnings("unchecked, rawtypes")
public interface TrocaRetrofitInterface {

    @GET("api/troca/ListarPorRota")
    public Call<List<Troca>> buscarTrocas(@Query("cdrota") long cdrota);

    @GET("api/troca/ListarMotivos")
    public Call<List<MotivoTroca>> buscarMotivosTroca();

    @GET("api/troca/ListarProdutos")
    public Call<List<SKUTroca>> buscarProdutos(@Query("cdrota") long cdrota);

    /**
     * For example, buscarTrocasCliente(42, 10) requests
     * api/troca/ListarPorCliente?cdcliente=42&maxqtd=10.
     */
    @GET("api/troca/ListarPorCliente")
    public Call<List<Troca>> buscarTrocasCliente(@Query("cdcliente") long cdCliente, @Query("maxqtd") int max);
}
