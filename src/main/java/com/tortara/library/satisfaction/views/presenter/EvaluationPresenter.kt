package com.tortara.library.satisfaction.views.presenter

import android.app.Activity
import com.tortara.library.satisfaction.model.Category
import com.tortara.library.satisfaction.model.SatisfactionData
import com.tortara.library.satisfaction.views.contract.EvaluationContract
import com.tortara.library.satisfaction.views.view.Satisfaction

class EvaluationPresenter(private val view: EvaluationContract.View) {

    private lateinit var satisfactionData: SatisfactionData
    private lateinit var question: String
    private lateinit var environment: Satisfaction.ENVIRONMENT
    private var categories: List<Category> = emptyList()

    fun setSatisfactionData(satisfactionData: SatisfactionData) { this.satisfactionData = satisfactionData }

    fun setQuestion(question: String) { this.question = question }

    fun setEnvironment(environment: Satisfaction.ENVIRONMENT) { this.environment = environment }

    // Without an answer from the server the question shows with no categories.
    fun onViewReady() {
        view.showLoading()
        Satisfaction.background({ Satisfaction.api.categories(satisfactionData, environment) }) {
            categories = it ?: emptyList()
            view.configSurveyCategoriesOptions(categories)
            view.hideSurveyCategories()
            view.showQuestion(question)
            view.hideLoading()
        }
    }

    // Scores 0 to 8 ask why: the categories show and one must be chosen; 9 and 10 need none.
    fun onSelectScore(score: Int) {
        if (needsCategory(score)) view.showSurveyCategories() else view.hideSurveyCategories()
    }

    fun onConfirm(score: Int, comment: String, category: Category?) {
        when {
            score !in 0..10 -> view.showInvalidScoreMessage()
            category == null && needsCategory(score) -> view.showInvalidCategoryMessage()
            else -> {
                // A send the server refuses or does not answer leaves the screen as it was, to confirm again.
                view.showLoading()
                Satisfaction.background({ Satisfaction.api.sendEvaluation(satisfactionData, environment, score, comment, category) }) {
                    view.hideLoading()
                    if (it != null) view.showSuccessMessage()
                }
            }
        }
    }

    // "Remember later": the question stays pending on the server and is asked again next time.
    fun onCancel(activity: Activity) = activity.finish()

    private fun needsCategory(score: Int) = score <= 8 && categories.isNotEmpty()
}
