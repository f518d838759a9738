/*
 * Shows a feedback text and lets the user rate it useful or not, then sends that rating through a
 * presenter and closes. onCreate passes the satisfaction data, feedback and environment from the
 * intent to the presenter, then calls onViewReady. The presenter then reaches back through
 * showFeedBack. The button listeners share the useful flag, which the OK button reads.
 */
package com.tortara.library.satisfaction.views.view

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.tortara.library.satisfaction.R
import com.tortara.library.satisfaction.model.Feedback
import com.tortara.library.satisfaction.model.SatisfactionData
import com.tortara.library.satisfaction.views.contract.FeedbackContract
import com.tortara.library.satisfaction.views.presenter.FeedbackPresenter
import kotlinx.android.synthetic.main.feedback_activity.*

class FeedbackActivity : BaseActivity(), FeedbackContract.View {

    private lateinit var presenter: FeedbackPresenter
    // Holds the last choice made with bt_negative or bt_positive.
    private var useful = false

    companion object {
        const val SATISFACTION_DATA = "SATISFACTION_DATA"
        const val FEEDBACK = "FEEDBACK"
        const val ENVIRONMENT: String = "ENVIRONMENT"
    }

    override fun getLayoutId(): Int {
        return R.layout.feedback_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.satisfaction_research)
        presenter = FeedbackPresenter(this)

        // The !! throws if the intent lacks this extra, so callers must supply both parcelables.
        presenter.setSatisfactionData(intent.getParcelableExtra<SatisfactionData>(SATISFACTION_DATA)!!)

        presenter.setFeedback(intent.getParcelableExtra<Feedback>(FEEDBACK)!!)

        // The cast throws if the extra is missing or of another type.
        val environment = intent.getSerializableExtra(ENVIRONMENT) as Satisfaction.ENVIRONMENT
        presenter.setEnvironment(environment)

        // Called last so the presenter already holds all three values.
        presenter.onViewReady()
    }

    override fun initListeners() {
        // The chosen button is shown at full opacity and the other at half, marking the current
        // choice.
        bt_negative.setOnClickListener {
            bt_negative.alpha = 1.0f
            bt_positive.alpha = 0.5f
            setEnableButtonOk()
            useful = false
        }

        bt_positive.setOnClickListener {
            setEnableButtonOk()
            bt_negative.alpha = 0.5f
            bt_positive.alpha = 1.0f
            useful = true
        }

        // Sends the stored choice and closes the screen straight after.
        bt_ok.setOnClickListener {
            presenter.sendUsefulFeedback(useful, true)
            finish()
        }
    }

    override fun showFeedBack(feedback: String) {
        txtFeedback.text = feedback
        txtFeedback.movementMethod = ScrollingMovementMethod()
        // This assignment replaces the one above, so the text view ends up using
        // LinkMovementMethod, which handles taps on links.
        txtFeedback.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun setEnableButtonOk() : Unit {
        bt_ok.isEnabled = true
        bt_ok.background = ContextCompat.getDrawable(this, R.drawable.background_button_confirm)
    }
}
