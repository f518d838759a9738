package com.tortara.library.satisfaction.views.view

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.tortara.library.satisfaction.model.SatisfactionData
import com.tortara.library.satisfaction.repository.SurveyApi
import com.tortara.library.satisfaction.repository.SurveyClient
import java.util.concurrent.Executors

object Satisfaction {

    enum class ENVIRONMENT { PRODUCTION_ENVIRONMENT }

    // The survey server; the presenters reach it only through this. Each request builds the client from the host app's settings.
    lateinit var api: SurveyApi
        private set

    private val worker = Executors.newSingleThreadExecutor()

    // Opens the feedback on an earlier answer if there is one, else the pending question; nothing when neither is pending
    // or the server does not answer. The server is asked off the main thread; the screen opens on it.
    fun requestSurvey(activity: Activity, satisfactionData: SatisfactionData, environment: ENVIRONMENT) {
        api = SurveyClient(activity)
        background({
            val feedback = api.pendingFeedback(satisfactionData, environment)
            if (feedback != null) {
                Intent(activity, FeedbackActivity::class.java).putExtra(FeedbackActivity.FEEDBACK, feedback)
            } else {
                val question = api.pendingQuestion(satisfactionData, environment)
                if (question == null) null else Intent(activity, EvaluationActivity::class.java).putExtra(EvaluationActivity.QUESTION, question)
            }
        }) { intent ->
            if (intent != null && !activity.isFinishing) activity.startActivity(intent.putExtra(EvaluationActivity.SATISFACTION_DATA, satisfactionData)
                .putExtra(EvaluationActivity.ENVIRONMENT, environment))
        }
    }

    // Runs a server call off the main thread and hands its result (null when it failed) back on the main thread.
    internal fun <T> background(call: () -> T?, then: (T?) -> Unit) {
        worker.execute {
            val result = try {
                call()
            } catch (e: Exception) {
                Log.w("Satisfaction", "survey server: $e")
                null
            }
            Handler(Looper.getMainLooper()).post { then(result) }
        }
    }
}
