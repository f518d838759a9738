package com.tortara.library.satisfaction.views.view

import android.app.Activity
import android.content.Intent
import com.tortara.library.satisfaction.model.SatisfactionData
import com.tortara.library.satisfaction.repository.SurveyApi
import com.tortara.library.satisfaction.repository.SurveyApiStandIn

object Satisfaction {

    enum class ENVIRONMENT { PRODUCTION_ENVIRONMENT }

    // The survey server; the presenters reach it only through this.
    var api: SurveyApi = SurveyApiStandIn()

    // Opens the feedback on an earlier answer if there is one, else the pending question; nothing when neither is pending.
    fun requestSurvey(activity: Activity, satisfactionData: SatisfactionData, environment: ENVIRONMENT) {
        val feedback = api.pendingFeedback(satisfactionData, environment)
        val intent = if (feedback != null) {
            Intent(activity, FeedbackActivity::class.java).putExtra(FeedbackActivity.FEEDBACK, feedback)
        } else {
            val question = api.pendingQuestion(satisfactionData, environment) ?: return
            Intent(activity, EvaluationActivity::class.java).putExtra(EvaluationActivity.QUESTION, question)
        }
        activity.startActivity(intent.putExtra(EvaluationActivity.SATISFACTION_DATA, satisfactionData)
            .putExtra(EvaluationActivity.ENVIRONMENT, environment))
    }
}
