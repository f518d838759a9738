/*
 * Applies a mask, where '#' marks input slots, to typed text by adding its literal characters.
 * beforeTextChanged flags deletions so afterTextChanged adds nothing while text shrinks; numeric
 * mode refills an emptied field with "0".
 */
package br.com.evmevo.entrega.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class InputFormattingTextWatcher implements TextWatcher {

    private Boolean mIsRunning = false;
    private Boolean mIsNumeric = false;
    private Boolean mIsDeleting = false;
    private String mMask;
    private EditText mEditText;

    public InputFormattingTextWatcher(String maskCpf) {
        mMask = maskCpf;
    }

    public InputFormattingTextWatcher(String maskCpf, Boolean isNumeric, EditText editText) {
        mMask = maskCpf;
        mIsNumeric = isNumeric;
        mEditText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (count > after) {
            mIsDeleting = true;
        } else {
            mIsDeleting = false;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s == null) {
            return;
        }

        int length = s.length();

        // Needs the three-argument constructor, since only it sets mEditText; the one-argument one
        // leaves mIsNumeric false so this branch never runs.
        if (mIsNumeric && length == 0) {
            s.insert(0, "0");
            mEditText.selectAll();
            return;
        }

        if (mIsRunning || mIsDeleting) {
            return;
        }

        // append and insert re-fire afterTextChanged; mIsRunning makes that nested call return.
        mIsRunning = true;

        if (length < mMask.length()) {
            if (mMask.toCharArray()[length] != '#') {
                s.append(mMask.toCharArray()[length]);
            } else if (length > 0 && mMask.toCharArray()[length - 1] != '#') {
                // Restores a skipped literal: with mask "###.###" and text "1234", the '.' goes in
                // at index 3, giving "123.4".
                s.insert(length - 1, mMask, length - 1, length);
            }
        }

        mIsRunning = false;
    }
}
