/*
 * Holds one Retrofit instance for the customer API, built by initApi from the base URL, session
 * and plate it is given. initApi must run before customerApi or baseUrl is read, since both are
 * lateinit and throw until set. The header values are captured when initApi runs, so a new login
 * needs another initApi call.
 */
package br.com.evmevo.entrega.customer_details.data.api

import com.google.gson.GsonBuilder
import java.net.URL
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The customer API lives on the app's own server (the URL the app's server setting gives); every
 * request carries the login's session and vehicle plate headers.
 */
object CustomerApiClient {

    lateinit var baseUrl: URL
        private set

    private lateinit var retrofit: Retrofit

    fun initApi(baseUrl: URL, sessionId: String, vehicleLicensePlate: String) {
        this.baseUrl = baseUrl
        val client = OkHttpClient.Builder()
            .readTimeout(60, TimeUnit.SECONDS)
            .connectTimeout(60, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                chain.proceed(
                    chain.request().newBuilder()
                        .addHeader("Accept", "application/json")
                        .addHeader("sessionId", sessionId)
                        .addHeader("placaVeiculo", vehicleLicensePlate)
                        .build()
                )
            }
            .build()
        val url = baseUrl.toString()
        retrofit = Retrofit.Builder()
            .client(client)
            .baseUrl(if (url.endsWith("/")) url else "$url/")
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
            .build()
    }

    /**
     * Creates a new proxy on each call over the same Retrofit instance.
     */
    fun customerApi(): CustomerApi = retrofit.create(CustomerApi::class.java)
}
