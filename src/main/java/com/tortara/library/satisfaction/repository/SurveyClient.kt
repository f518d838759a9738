/*
 * Implements SurveyApi over Retrofit and OkHttp. Each call reads the server setting through
 * baseUrl, then reuses or rebuilds the Retrofit service for that address, then runs the request
 * synchronously through call and maps the result. pendingQuestion unwraps the question text,
 * categories turns a missing body into an empty list, and the two sends ignore the body. The
 * OkHttp client is built once and shared by every service.
 */
package com.tortara.library.satisfaction.repository

import android.content.Context
import android.preference.PreferenceManager
import com.tortara.library.satisfaction.model.Category
import com.tortara.library.satisfaction.model.Feedback
import com.tortara.library.satisfaction.model.SatisfactionData
import com.tortara.library.satisfaction.views.view.Satisfaction
import java.io.IOException
import java.net.URL
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The survey server's client. Each call is blocking: callers run it off the main thread.
 * A pending question or feedback the server does not have comes back as 204 (null here); any
 * other answer outside 2xx throws IOException.
 */
class SurveyClient(context: Context) : SurveyApi {

    /**
     * Keeps the application context, so holding this client does not hold an activity.
     */
    private val context = context.applicationContext

    /**
     * Connect and read each time out after 20 seconds.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .addInterceptor(LanguageInterceptor())
        .apply {
            val trustManager = TrustManagerProvider()
            val sslContext = SSLContext.getInstance("TLS")
            sslContext.init(null, arrayOf(trustManager), null)
            sslSocketFactory(sslContext.socketFactory, trustManager)
        }
        .build()

    /**
     * The last service and the URL it was built for; it is replaced whenever the base URL differs.
     */
    private var service: Pair<URL, SurveyService>? = null

    /**
     * The survey server is read from the host app's server setting (pref_chosen_server, the
     * server chosen in its settings screen), under satisfaction/; read at each call, so a new
     * server choice applies at once.
     */
    val baseUrl: URL
        get() {
            val server = PreferenceManager.getDefaultSharedPreferences(context).getString("pref_chosen_server", null)
            // A missing or blank setting throws before any request is made, in every operation.
            if (server.isNullOrBlank()) throw IllegalStateException("No server chosen")
            return URL(URL(if (server.contains("://")) server else "http://$server"), "/satisfaction/")
        }

    private fun service(): SurveyService {
        val url = baseUrl
        service?.let { if (it.first == url) return it.second }
        val created = Retrofit.Builder()
            .baseUrl(url.toString())
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(SurveyService::class.java)
        service = Pair(url, created)
        return created
    }

    /**
     * Null both when the server sends no body and when the body's question field is null.
     */
    override fun pendingQuestion(data: SatisfactionData, environment: Satisfaction.ENVIRONMENT): String? =
        call(service().pendingQuestion(data.driverId, data.npsSystemId, data.unitCode))?.question

    override fun pendingFeedback(data: SatisfactionData, environment: Satisfaction.ENVIRONMENT): Feedback? =
        call(service().pendingFeedback(data.driverId, data.npsSystemId, data.unitCode))

    /**
     * A successful response without a body becomes an empty list, so callers never get null.
     */
    override fun categories(data: SatisfactionData, environment: Satisfaction.ENVIRONMENT): List<Category> =
        call(service().categories(data.driverId, data.npsSystemId, data.unitCode)) ?: emptyList()

    override fun sendEvaluation(data: SatisfactionData, environment: Satisfaction.ENVIRONMENT, score: Int, comment: String, category: Category?) {
        call(service().sendEvaluation(EvaluationBody(data.driverId, data.npsSystemId, data.unitCode, data.userName, score, comment, category?.id)))
    }

    override fun sendFeedback(data: SatisfactionData, environment: Satisfaction.ENVIRONMENT, feedback: Feedback, useful: Boolean, read: Boolean) {
        call(service().sendFeedback(feedback.id, FeedbackAnswerBody(data.driverId, data.npsSystemId, data.unitCode, data.userName, useful, read)))
    }

    /**
     * execute blocks the calling thread. A non-2xx status throws with the code and the request
     * URL. A successful response returns its body, which Retrofit leaves null for Call<Void>.
     */
    private fun <T> call(call: Call<T>): T? {
        val response = call.execute()
        if (!response.isSuccessful) throw IOException("Survey server: ${response.code()} ${call.request().url}")
        return response.body()
    }

    internal class PendingQuestion(val question: String?)

    /**
     * Gson writes these properties as JSON fields with the same names. By default it leaves out
     * null ones, so a missing userName or categoryId is absent from the request.
     */
    internal class EvaluationBody(
        val driverId: String, val npsSystemId: String, val unitCode: String, val userName: String?,
        val score: Int, val comment: String, val categoryId: String?
    )

    internal class FeedbackAnswerBody(
        val driverId: String, val npsSystemId: String, val unitCode: String, val userName: String?,
        val useful: Boolean, val read: Boolean
    )

    internal interface SurveyService {
        @GET("questions/pending")
        fun pendingQuestion(@Query("driverId") driverId: String, @Query("npsSystemId") npsSystemId: String,
                            @Query("unitCode") unitCode: String): Call<PendingQuestion>

        @GET("feedbacks/pending")
        fun pendingFeedback(@Query("driverId") driverId: String, @Query("npsSystemId") npsSystemId: String,
                            @Query("unitCode") unitCode: String): Call<Feedback>

        @GET("categories")
        fun categories(@Query("driverId") driverId: String, @Query("npsSystemId") npsSystemId: String,
                       @Query("unitCode") unitCode: String): Call<List<Category>>

        @POST("evaluations")
        fun sendEvaluation(@Body body: EvaluationBody): Call<Void>

        @POST("feedbacks/{id}/answer")
        fun sendFeedback(@Path("id") feedbackId: String, @Body body: FeedbackAnswerBody): Call<Void>
    }
}
