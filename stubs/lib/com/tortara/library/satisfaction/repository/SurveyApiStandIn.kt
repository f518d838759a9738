// Stand-in for the satisfaction survey's own server (not reachable here): keeps what is handed to it
// (the pending question, the categories, a pending feedback) and records the answers.
package com.tortara.library.satisfaction.repository

import com.tortara.library.satisfaction.model.Category
import com.tortara.library.satisfaction.model.Feedback
import com.tortara.library.satisfaction.model.SatisfactionData
import com.tortara.library.satisfaction.views.view.Satisfaction

class SurveyApiStandIn : SurveyApi {

    class Evaluation(val data: SatisfactionData, val score: Int, val comment: String, val category: Category?)
    class FeedbackAnswer(val data: SatisfactionData, val feedback: Feedback, val useful: Boolean, val read: Boolean)

    var pendingQuestion: String? = null
    var pendingFeedback: Feedback? = null
    var categories: List<Category> = emptyList()
    val evaluations = mutableListOf<Evaluation>()
    val feedbackAnswers = mutableListOf<FeedbackAnswer>()

    override fun pendingQuestion(data: SatisfactionData, environment: Satisfaction.ENVIRONMENT) = pendingQuestion

    override fun pendingFeedback(data: SatisfactionData, environment: Satisfaction.ENVIRONMENT) = pendingFeedback

    override fun categories(data: SatisfactionData, environment: Satisfaction.ENVIRONMENT) = categories

    override fun sendEvaluation(data: SatisfactionData, environment: Satisfaction.ENVIRONMENT, score: Int, comment: String, category: Category?) {
        evaluations.add(Evaluation(data, score, comment, category))
        pendingQuestion = null
    }

    override fun sendFeedback(data: SatisfactionData, environment: Satisfaction.ENVIRONMENT, feedback: Feedback, useful: Boolean, read: Boolean) {
        feedbackAnswers.add(FeedbackAnswer(data, feedback, useful, read))
        pendingFeedback = null
    }
}
