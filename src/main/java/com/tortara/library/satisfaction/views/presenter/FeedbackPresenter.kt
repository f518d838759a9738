/*
 * Holds the survey data, feedback and environment a feedback screen needs, shows the feedback's
 * message when the view is ready, and reports whether it was useful and read. The fields are
 * lateinit, so each setter must run before the call that reads its field, or that call throws.
 */
package com.tortara.library.satisfaction.views.presenter

import com.tortara.library.satisfaction.model.Feedback
import com.tortara.library.satisfaction.model.SatisfactionData
import com.tortara.library.satisfaction.views.contract.FeedbackContract
import com.tortara.library.satisfaction.views.view.Satisfaction

class FeedbackPresenter(private val view: FeedbackContract.View) {

    private lateinit var satisfactionData: SatisfactionData
    private lateinit var feedback: Feedback
    private lateinit var environment: Satisfaction.ENVIRONMENT

    fun setSatisfactionData(satisfactionData: SatisfactionData) { this.satisfactionData = satisfactionData }

    fun setFeedback(feedback: Feedback) { this.feedback = feedback }

    fun setEnvironment(environment: Satisfaction.ENVIRONMENT) { this.environment = environment }

    /**
     * Needs only setFeedback, while sendUsefulFeedback reads all three fields.
     */
    fun onViewReady() = view.showFeedBack(feedback.message)

    // Sent off the main thread while the screen closes; unsent, the feedback stays pending on the server.
    fun sendUsefulFeedback(useful: Boolean, read: Boolean) =
        Satisfaction.background({ Satisfaction.api.sendFeedback(satisfactionData, environment, feedback, useful, read) }) { }
}
