/*
 * Supplies DonusApi instances over one shared OkHttp client with 60-second timeouts and a Gson
 * converter for dates with milliseconds and zone offset. init must run first, and
 * PaymentsDatabaseInitializer must be set up before any request, because the interceptor reads the
 * stored Token there to build its bearer header.
 */
package br.com.evmevo.entrega.payments.data.api

import android.content.Context
import android.preference.PreferenceManager
import br.com.evmevo.entrega.payments.data.database.PaymentsDatabaseInitializer
import br.com.evmevo.entrega.payments.data.model.Token
import com.google.gson.GsonBuilder
import java.net.URL
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object DonusApiClient {

    /**
     * Kept as a builder without a base URL so donusApi can attach the URL that is current at each
     * call.
     */
    private lateinit var retrofit: Retrofit.Builder
    private lateinit var context: Context

    /**
     * The payments API is read from the app's own server setting (pref_chosen_server, as
     * WebServiceConfig reads it), under pagamentos/: the stand-in there answers the payment calls.
     */
    val baseUrl: URL
        get() {
            val server = PreferenceManager.getDefaultSharedPreferences(context).getString("pref_chosen_server", null)
                ?: throw IllegalStateException("No server chosen")
            return URL(URL(if (server.contains("://")) server else "http://$server"), "/pagamentos/")
        }

    fun init(context: Context) {
        this.context = context.applicationContext
        val client = OkHttpClient.Builder().apply {
            //Timeout Configs
            readTimeout(60, TimeUnit.SECONDS)
            connectTimeout(60, TimeUnit.SECONDS)
            writeTimeout(60, TimeUnit.SECONDS)

            //Interceptors
            addInterceptor(object : Interceptor {
                override fun intercept(chain: Interceptor.Chain): Response {
                    val tokenDao = PaymentsDatabaseInitializer.tokenDao()
                    var token : Token? = null

                    // Blocks the OkHttp worker thread until the suspend Room query returns; with
                    // no stored token the request goes out without an Authorization header.
                    runBlocking {
                        token = tokenDao.getToken()
                    }

                    val builder = chain.request().newBuilder()
                        .addHeader("Accept", "application/json")
                        .addHeader("Content-Type", "application/json")

                    if (token != null)
                        builder.addHeader("Authorization", "Bearer ${token!!.accessToken}".trim())

                    return chain
                        .proceed(builder.build())
                }
            })
        }

        val gson = GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
            .create()

        retrofit = Retrofit.Builder()
            .client(client.build())
            .addConverterFactory(GsonConverterFactory.create(gson))
    }

    /**
     * Throws if init has not run or no server is chosen; a fresh Retrofit is built on each call,
     * so a changed server setting applies to the next API.
     */
    fun donusApi() = retrofit.baseUrl(baseUrl.toString()).build().create(DonusApi::class.java)
}
