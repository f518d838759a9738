/*
 * Wraps an inflated radio group as a five-step scale. setState checks the button for a value from
 * 1 to 5, and setupListener attaches a change listener to the group. clearState unchecks every
 * button and also detaches that listener, so setupListener must be called again afterwards to keep
 * receiving changes.
 */
package br.com.evmevo.entrega.view.custom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RadioGroup
import androidx.constraintlayout.widget.ConstraintLayout
import br.com.evmevo.entrega.R

class OneToFiveLinearColorScale : ConstraintLayout {

    /**
     * Every constructor assigns this, so it is set before any public method can be called.
     */
    private lateinit var radioGroup: RadioGroup

    constructor(context: Context): super(context) {
        // Inflating with attachToRoot true adds the layout to this view and returns this view, so
        // findViewById finds the group among its children.
        this.radioGroup = LayoutInflater.from(context)
                .inflate(R.layout.custom_one_to_five_linear_color_scale,
                        this, true).findViewById(R.id.group)
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        this.radioGroup = LayoutInflater.from(context)
                .inflate(R.layout.custom_one_to_five_linear_color_scale,
                        this, true).findViewById(R.id.group)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int):
            super(context, attrs, defStyleAttr) {
        this.radioGroup = LayoutInflater.from(context)
                .inflate(R.layout.custom_one_to_five_linear_color_scale,
                        this, true).findViewById(R.id.group)
    }

    fun setState(value: Int) {
        // Values outside 1 to 5 match no branch and leave the current selection unchanged.
        when(value) {
            1 -> this.radioGroup.check(R.id.rb_1)
            2 -> this.radioGroup.check(R.id.rb_2)
            3 -> this.radioGroup.check(R.id.rb_3)
            4 -> this.radioGroup.check(R.id.rb_4)
            5 -> this.radioGroup.check(R.id.rb_5)
        }

    }

    fun clearState() {
        this.radioGroup.clearCheck()
        this.radioGroup.setOnCheckedChangeListener(null)
    }

    fun setupListener(listener: RadioGroup.OnCheckedChangeListener) {
        this.radioGroup.setOnCheckedChangeListener(listener)

    }
}
