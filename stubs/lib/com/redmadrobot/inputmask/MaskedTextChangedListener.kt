// Stand-in for RedMadRobot's com.redmadrobot.inputmask.MaskedTextChangedListener (input-mask-android, not served
// here): formats the digits typed in a field by a mask such as "([00]) [00000]-[0000]" ([0] or [9] = a digit slot,
// anything outside brackets = a literal written once a later digit exists).
package com.redmadrobot.inputmask

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.redmadrobot.inputmask.helper.AffinityCalculationStrategy

open class MaskedTextChangedListener(
    private val primaryFormat: String,
    private val affineFormats: List<String> = emptyList(),
    private val affinityCalculationStrategy: AffinityCalculationStrategy = AffinityCalculationStrategy.WHOLE_STRING,
    private val field: EditText
) : TextWatcher, View.OnFocusChangeListener {

    constructor(format: String, field: EditText) : this(format, emptyList(), AffinityCalculationStrategy.WHOLE_STRING, field)

    private var editing = false

    private fun capacity(format: String) = format.count { it == '0' || it == '9' }

    private fun pick(digits: Int): String {
        val all = (listOf(primaryFormat) + affineFormats).filter { it.isNotEmpty() }
        if (all.isEmpty()) return ""
        if (affinityCalculationStrategy == AffinityCalculationStrategy.WHOLE_STRING) return all[0]
        return all.filter { capacity(it) >= digits }.minByOrNull { capacity(it) } ?: all.maxByOrNull { capacity(it) }!!
    }

    private fun apply(text: String): String {
        val digits = text.filter { it.isDigit() }
        val out = StringBuilder()
        var i = 0
        var slot = false
        for (c in pick(digits.length)) {
            when {
                c == '[' -> slot = true
                c == ']' -> slot = false
                i >= digits.length -> break
                slot -> out.append(digits[i++])
                else -> out.append(c)
            }
        }
        return out.toString()
    }

    override fun afterTextChanged(s: Editable?) {
        if (editing || s == null) return
        editing = true
        val formatted = apply(s.toString())
        if (formatted != s.toString()) {
            s.replace(0, s.length, formatted)
            field.setSelection(field.text.length)
        }
        editing = false
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    // The real listener writes the leading literals into an empty field on focus; here they come with the first digit.
    override fun onFocusChange(view: View?, hasFocus: Boolean) {}
}
