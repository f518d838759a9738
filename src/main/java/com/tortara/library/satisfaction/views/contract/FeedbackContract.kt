/*
 * Declares the single call a feedback screen offers: showing feedback text.
 */
package com.tortara.library.satisfaction.views.contract

interface FeedbackContract {

    interface View {
        fun showFeedBack(feedback: String)
    }
}
