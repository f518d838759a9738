/*
 * Runs a 0–10 satisfaction survey screen. It reads satisfaction data, the question text and an
 * environment value from the launching intent and hands them to an EvaluationPresenter created
 * with this activity as its view. An eleven-slice pie chart is the score picker: tapping a slice
 * stores the score, recolors the slices up to it, swaps the face image and tells the presenter.
 * The contract methods below toggle loading, category chips, the question and the dialogs. Confirm
 * sends the score, the comment text and the tagged Category of the chosen chip, while the comment
 * itself is edited in CommentActivity and written back on return.
 */
package com.tortara.library.satisfaction.views.view

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.tortara.library.satisfaction.R
import com.tortara.library.satisfaction.model.Category
import com.tortara.library.satisfaction.model.SatisfactionData
import com.tortara.library.satisfaction.view.charts.PieChart
import com.tortara.library.satisfaction.view.data.Entry
import com.tortara.library.satisfaction.view.data.PieData
import com.tortara.library.satisfaction.view.data.PieDataSet
import com.tortara.library.satisfaction.view.data.PieEntry
import com.tortara.library.satisfaction.view.highlight.Highlight
import com.tortara.library.satisfaction.view.listener.OnChartValueSelectedListener
import com.tortara.library.satisfaction.view.utils.MPPointF
import com.tortara.library.satisfaction.views.contract.EvaluationContract
import com.tortara.library.satisfaction.views.presenter.EvaluationPresenter
import kotlinx.android.synthetic.main.dialog_answer.*
import kotlinx.android.synthetic.main.evaluation_activity.*

class EvaluationActivity : BaseActivity(), OnChartValueSelectedListener, EvaluationContract.View {

    companion object {
        const val ENVIRONMENT = "ENVIRONMENT"
        /**
         * Intent extra key; callers must use this constant, because getStringExtra matches the
         * exact key string.
         */
        const val QUESTION = "QUESITON"
        const val SATISFACTION_DATA = "SATISFACTION_DATA"
    }

    // Chip currently styled as selected; its tag holds the Category sent on confirm, and null
    // means no category chosen.
    private var textViewCategorySelected: TextView? = null
    // -1 means no score yet: setData shows every slice grey and changeSmileImage shows the first
    // face for it.
    private var currentScoreSelected: Int = -1
    // Faces picked by changeSmileImage: index 0 for no score, 1 for 0–6, 2 for 7–8, 3 for 9–10.
    private val mImages = intArrayOf(
        R.drawable.ic_person1,
        R.drawable.ic_person2,
        R.drawable.ic_person3,
        R.drawable.ic_person4
    )

    override fun getLayoutId(): Int = R.layout.evaluation_activity

    private lateinit var presenter: EvaluationPresenter

    // All three intent values are set before onViewReady, so the presenter has its inputs when it
    // starts driving the view; a missing extra makes the !! or the cast throw here.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.presenter = EvaluationPresenter(this)
        this.presenter.setSatisfactionData(intent.getParcelableExtra<SatisfactionData>(SATISFACTION_DATA)!!)
        this.presenter.setQuestion(intent.getStringExtra(QUESTION)!!)
        this.presenter.setEnvironment(intent.getSerializableExtra(ENVIRONMENT) as Satisfaction.ENVIRONMENT)
        this.presenter.onViewReady()
        configNps()
    }

    override fun initListeners() {
        evaluation_activity_button_confirm.setOnClickListener {
            val comment = evaluation_activity_edt_comment.text.toString()
            // The presenter receives raw values: score may still be -1, and category is null when
            // no chip is selected or the tag is not a Category.
            presenter.onConfirm(
                score = currentScoreSelected,
                comment = comment,
                category = textViewCategorySelected?.tag as? Category
            )
        }
        evaluation_activity_button_remember_later.setOnClickListener {
            presenter.onCancel(this)
        }
        // Tapping the comment field opens the separate comment screen instead of editing in place.
        evaluation_activity_edt_comment.setOnClickListener {
            startActivityComment()
        }
        evaluation_activity_piechat_nps.setOnChartValueSelectedListener(this)
    }

    // Builds one bold, styled TextView chip per category and appends it to the flexbox, tagging it
    // with its Category so confirm can read it back.
    override fun configSurveyCategoriesOptions(categories: List<Category>) {
        for (category in categories) {
            val cat = TextView(this)
            cat.text = category.name
            cat.textSize = 18.0f
            cat.background = ContextCompat.getDrawable(this, R.drawable.background_survey_category)
            cat.setTextColor(ContextCompat.getColor(this, R.color.colorSurveyCategory))
            cat.tag = category
            cat.setTypeface(cat.typeface, Typeface.BOLD)
            // Single selection: the previous chip is restyled as unselected, then the tapped one
            // is highlighted and remembered; tapping the same chip again leaves it selected.
            cat.setOnClickListener {
                textViewCategorySelected?.background = ContextCompat.getDrawable(this, R.drawable.background_survey_category)
                textViewCategorySelected?.setTextColor(ContextCompat.getColor(this, R.color.colorSurveyCategory))
                (it as TextView).apply {
                    background = ContextCompat.getDrawable(this@EvaluationActivity, R.drawable.background_survey_category_selected)
                    setTextColor(ContextCompat.getColor(this@EvaluationActivity, R.color.white))
                    textViewCategorySelected = this
                }
            }
            evaluation_activity_flexbox_layout.addView(cat)
        }
    }

    override fun showLoading() {
        evaluation_activity_constraint_main.visibility = View.GONE
        evaluation_activity_progressbar.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        evaluation_activity_constraint_main.visibility = View.VISIBLE
        evaluation_activity_progressbar.visibility = View.GONE
    }

    override fun showSurveyCategories() {
        evaluation_activity_flexbox_layout.visibility = View.VISIBLE
    }

    override fun hideSurveyCategories() {
        evaluation_activity_flexbox_layout.visibility = View.GONE
    }

    override fun showQuestion(question: String) {
        evaluation_activity_texview_question.text = question
    }

    override fun showSuccessMessage() {
        // Not cancelable, so the OK button is the only way out, and it also finishes the activity.
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_answer)
        dialog.setCancelable(false)
        dialog.btOk.setOnClickListener {
            dialog.dismiss()
            finish()
        }
        dialog.show()
        // Applied after show() so the full-width, wrap-height size is set on the shown dialog
        // window.
        dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    // The button color is set in the show listener because AlertDialog only returns its buttons
    // once the dialog is shown.
    override fun showInvalidScoreMessage() {
        val validateDialog = AlertDialog.Builder(this).create()
        validateDialog.setTitle(getString(R.string.attention))
        validateDialog.setMessage(getString(R.string.need_to_select_evaluation))
        validateDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.action_ok)) { _, _ -> }

        validateDialog.setOnShowListener {
            validateDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.colorAccentSatisfaction))
        }
        validateDialog.show()
    }

    // Same dialog as the score warning, with the category message.
    override fun showInvalidCategoryMessage() {
        val validateDialog = AlertDialog.Builder(this).create()
        validateDialog.setTitle(getString(R.string.attention))
        validateDialog.setMessage(getString(R.string.need_to_select_category))
        validateDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.action_ok)) { _, _ -> }

        validateDialog.setOnShowListener {
            validateDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.colorAccentSatisfaction))
        }
        validateDialog.show()
    }

    // Fixes the chart as a static picker: rotation is off, 270° starts the first slice at the top,
    // the legend is emptied and labels are large, then the chart is drawn once with no score.
    private fun configNps() {
        val chart = evaluation_activity_piechat_nps
        chart.description.isEnabled = false
        chart.setExtraOffsets(5f, 0f, 5f, 5f)
        chart.dragDecelerationFrictionCoef = 0.95f
        chart.isDrawHoleEnabled = true
        chart.holeColor = Color.WHITE
        chart.transparentCircleColor = Color.WHITE
        chart.transparentCircleAlpha = 110
        chart.holeRadius = 50f
        chart.transparentCircleRadius = 53f
        chart.rotationAngle = 270f
        chart.isRotationEnabled = false
        chart.isHighlightPerTapEnabled = true
        chart.legend.setCustom(ArrayList())
        chart.entryLabelColor = Color.parseColor("#3B495E")
        chart.entryLabelTypeface = Typeface.createFromAsset(chart.context.assets, "OpenSans-Bold.ttf")
        chart.entryLabelTextSize = 20f
        setData()
    }

    // Rebuilds the whole dataset on each call: eleven equal slices labeled "0" to "10". The label
    // is the only place the score is kept, which is what onValueSelected parses. Value text size 0
    // hides the numeric values, leaving only the labels.
    private fun setData(value: Int = -1) {
        val entries = ArrayList<PieEntry>()
        for (i in 0..10) {
            entries.add(PieEntry(1.0f, i.toString()))
        }
        val dataSet = PieDataSet(entries, "")
        dataSet.setDrawIcons(false)
        dataSet.sliceSpace = 3.0f
        dataSet.iconsOffset = MPPointF(0f, 40f)
        // Zero shift keeps a tapped slice from sliding out of the ring.
        dataSet.selectionShift = 0f
        dataSet.colors = getColors(value)
        val data = PieData(dataSet)
        data.setValueTextSize(0f)
        evaluation_activity_piechat_nps.data = data
        evaluation_activity_piechat_nps.invalidate()
        changeSmileImage(value)
    }

    private fun changeSmileImage(value: Int) {
        val person1 = mImages[0]
        val person2 = mImages[1]
        val person3 = mImages[2]
        val person4 = mImages[3]
        val ivPerson: ImageView = findViewById(R.id.ivPerson)
        when (value) {
            9, 10 -> ivPerson.setImageResource(person4)
            7, 8 -> ivPerson.setImageResource(person3)
            in 0..6 -> ivPerson.setImageResource(person2)
            else -> ivPerson.setImageResource(person1)
        }
    }

    // Colors every slice from 0 through the score with the score's band color and leaves the rest
    // grey. For example, value 8 gives slices 0–8 yellow and 9–10 grey, value 3 gives 0–3 red, and
    // -1 leaves all eleven grey.
    private fun getColors(value: Int): ArrayList<Int> {
        val color0 = Color.rgb(231, 240, 247)
        val color1 = Color.rgb(222, 97, 101)
        val color2 = Color.rgb(249, 199, 50)
        val color3 = Color.rgb(157, 199, 110)
        val colors = intArrayOf(color0, color1, color2, color3)
        val cr0 = colors[0]
        val cr1 = colors[1]
        val cr2 = colors[2]
        val cr3 = colors[3]
        val selectedColors = ArrayList<Int>()
        for (i in 0..10) {
            selectedColors.add(cr0)
        }
        // Every slice from 0 up to the selected score takes the score's color
        if (value >= 0) {
            for (i in 0..value) {
                when {
                    value == 9 || value == 10 -> selectedColors[i] = cr3
                    value == 7 || value == 8 -> selectedColors[i] = cr2
                    value in 0..6 -> selectedColors[i] = cr1
                }
            }
        }
        return selectedColors
    }

    // Reads the score from the tapped slice's label, redraws the chart and face, then informs the
    // presenter. For 9 or 10 any chosen chip is unstyled and cleared, so confirm then sends a null
    // category.
    override fun onValueSelected(e: Entry?, h: Highlight?) {
        val pieEntry = e as PieEntry
        currentScoreSelected = pieEntry.label.toInt()
        setData(currentScoreSelected)
        presenter.onSelectScore(currentScoreSelected)
        if (currentScoreSelected >= 9) {
            textViewCategorySelected?.background = ContextCompat.getDrawable(this, R.drawable.background_survey_category)
            textViewCategorySelected?.setTextColor(ContextCompat.getColor(this, R.color.colorSurveyCategory))
            textViewCategorySelected = null
        }
    }

    // The stored score is left unchanged when the chart reports that nothing is selected.
    override fun onNothingSelected() {
    }

    // Sends the current text under "COMMENT" with request code 1, which onActivityResult checks.
    fun startActivityComment() {
        val comment = evaluation_activity_edt_comment.text.toString()
        val intent = Intent(this, CommentActivity::class.java)
        intent.putExtra("COMMENT", comment)
        startActivityForResult(intent, 1)
    }

    // Only RESULT_OK for request 1 with non-null data replaces the text; a cancelled comment
    // screen keeps the existing comment.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                data ?: return
                val comment = data.getStringExtra("COMMENT")
                evaluation_activity_edt_comment.setText(comment)
            }
        }
    }

}
