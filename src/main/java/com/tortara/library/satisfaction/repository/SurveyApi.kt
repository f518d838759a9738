/*
 * The survey operations SurveyClient implements: three reads of pending data and two sends, each
 * taking the caller's SatisfactionData and an environment.
 */
package com.tortara.library.satisfaction.repository

import com.tortara.library.satisfaction.model.Category
import com.tortara.library.satisfaction.model.Feedback
import com.tortara.library.satisfaction.model.SatisfactionData
import com.tortara.library.satisfaction.views.view.Satisfaction

interface SurveyApi {
    /**
     * In SurveyClient, null means nothing is pending.
     */
    fun pendingQuestion(data: SatisfactionData, environment: Satisfaction.ENVIRONMENT): String?
    fun pendingFeedback(data: SatisfactionData, environment: Satisfaction.ENVIRONMENT): Feedback?
    fun categories(data: SatisfactionData, environment: Satisfaction.ENVIRONMENT): List<Category>
    /**
     * In SurveyClient, a null category is sent without a category id.
     */
    fun sendEvaluation(data: SatisfactionData, environment: Satisfaction.ENVIRONMENT, score: Int, comment: String, category: Category?)
    fun sendFeedback(data: SatisfactionData, environment: Satisfaction.ENVIRONMENT, feedback: Feedback, useful: Boolean, read: Boolean)
}
