/*
 * Retrofit contract for fetching an update package: one GET that sends the session and vehicle
 * plate as headers and the version code as a query parameter.
 */
package br.com.evmevo.entrega.controleversao;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface VerifyVersionClient {

    @GET("DownloadVersaoAtualizacaoApk")
    Call<ResponseBody> downloadApk(@Header("sessionId") String sessionId, @Header("placaVeiculo") String placaVeiculo, @Query("codigoVersaoDownload") Long codigoVersaoDownload);

}
