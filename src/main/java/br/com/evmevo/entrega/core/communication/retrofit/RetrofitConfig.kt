package br.com.evmevo.entrega.core.communication.retrofit

import br.com.evmevo.entrega.EntregaFacilApplication
import br.com.evmevo.entrega.core.common.AuthHelper
import br.com.evmevo.entrega.core.communication.GsonUtils
import br.com.evmevo.entrega.core.communication.WebServiceConfig

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit clients for the server chosen in the settings. With raiz (the default) paths start at the
 * server root (api/...); without it at the MobileWeb service. Calls carry the session headers unless
 * the interface sets them itself.
 */
class RetrofitConfig {

    companion object {

        @JvmStatic
        @JvmOverloads
        fun <T> createClassClient(clazz: Class<T>, raiz: Boolean = true): T {
            val base = if (raiz) WebServiceConfig.getServerUrl().toString() else WebServiceConfig.getFullFrag() + "/"
            val client = OkHttpClient.Builder().addInterceptor { chain ->
                val context = EntregaFacilApplication.getContext()
                val request = chain.request().newBuilder()
                if (chain.request().header("placaVeiculo") == null)
                    request.header("placaVeiculo", AuthHelper.getPlacaPreference(context) ?: "")
                if (chain.request().header("sessionId") == null)
                    request.header("sessionId", AuthHelper.getSessaoPreference(context) ?: "")
                chain.proceed(request.build())
            }.build()
            return Retrofit.Builder()
                .baseUrl(base)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(GsonUtils.getGson()))
                .build()
                .create(clazz)
        }
    }
}
