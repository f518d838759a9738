/*
 * Declares what an evaluation screen offers its presenter: a loading indicator, category options
 * and their visibility, the question, and success or validation messages.
 */
package com.tortara.library.satisfaction.views.contract

import com.tortara.library.satisfaction.model.Category

interface EvaluationContract {

    interface View {
        fun configSurveyCategoriesOptions(categories: List<Category>)
        fun showLoading()
        fun hideLoading()
        fun showSurveyCategories()
        fun hideSurveyCategories()
        fun showQuestion(question: String)
        fun showSuccessMessage()
        fun showInvalidScoreMessage()
        fun showInvalidCategoryMessage()
    }
}
