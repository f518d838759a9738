/*
 * Wraps an inflated radio group as an eleven-step scale from 0 to 10. setState checks one button,
 * setupListener attaches the group's change listener, and clearState unchecks everything and
 * removes that listener. A caller that clears the scale must call setupListener again to keep
 * receiving changes.
 */
package br.com.evmevo.entrega.view.custom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RadioGroup
import androidx.constraintlayout.widget.ConstraintLayout
import br.com.evmevo.entrega.R

class ZeroToTenLinearColorScale : ConstraintLayout {

    private lateinit var radioGroup: RadioGroup

    constructor(context: Context) : super(context) {
        // The layout is attached to this view, so the returned root is this view and the group is
        // looked up inside it. Each constructor repeats this step so the field is always set.
        this.radioGroup = LayoutInflater.from(context)
                .inflate(R.layout.custom_zero_to_ten_linear_color_scale, this, true)
                .findViewById(R.id.group)

    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.radioGroup = LayoutInflater.from(context)
                .inflate(R.layout.custom_zero_to_ten_linear_color_scale, this, true)
                .findViewById(R.id.group)

    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        this.radioGroup = LayoutInflater.from(context)
                .inflate(R.layout.custom_zero_to_ten_linear_color_scale, this, true)
                .findViewById(R.id.group)

    }

    fun setState(value: Int) {
        // Each value maps to one button id; for example, 7 checks rb_7. Negative values or values
        // above 10 match no branch and change nothing.
        when(value) {
            0 -> this.radioGroup.check(R.id.rb_0)
            1 -> this.radioGroup.check(R.id.rb_1)
            2 -> this.radioGroup.check(R.id.rb_2)
            3 -> this.radioGroup.check(R.id.rb_3)
            4 -> this.radioGroup.check(R.id.rb_4)
            5 -> this.radioGroup.check(R.id.rb_5)
            6 -> this.radioGroup.check(R.id.rb_6)
            7 -> this.radioGroup.check(R.id.rb_7)
            8 -> this.radioGroup.check(R.id.rb_8)
            9 -> this.radioGroup.check(R.id.rb_9)
            10 -> this.radioGroup.check(R.id.rb_10)
        }
    }

    fun clearState() {
        // clearCheck runs before the listener is removed, so a listener that is still attached is
        // told the selection became empty.
        this.radioGroup.clearCheck()
        this.radioGroup.setOnCheckedChangeListener(null)
    }

    fun setupListener(listener: RadioGroup.OnCheckedChangeListener) {
        this.radioGroup.setOnCheckedChangeListener(listener)
    }
}
