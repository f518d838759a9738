/*
 * Watches a text field so that any edit clears the error its TextInputLayout shows.
 */
package br.com.evmevo.entrega.customer_details.view.components

import android.text.Editable
import android.text.TextWatcher
import com.google.android.material.textfield.TextInputLayout

/**
 * Clears the field's error as soon as its text changes.
 */
class FieldTextWatcher(private val layout: TextInputLayout) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // The check skips work on each keystroke once the error is gone; turning errorEnabled off
        // also frees the space kept for the message.
        if (layout.error != null) {
            layout.error = null
            layout.isErrorEnabled = false
        }
    }
}
