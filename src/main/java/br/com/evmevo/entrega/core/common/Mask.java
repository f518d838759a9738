/*
 * Keeps an EditText formatted to a mask while the user types: the watcher strips the text to
 * digits, lays them over the mask and writes the result back, and unmask turns a formatted value
 * back into bare digits.
 */
package br.com.evmevo.entrega.core.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Input masks such as "###.###.###-##": each '#' takes one digit, other characters are put in as typed.
 */
public final class Mask {

    private Mask() {
    }

    public static String unmask(String s) {
        return s.replaceAll("[^0-9]", "");
    }

    public static TextWatcher insert(final String mask, final EditText editText) {
        return new TextWatcher() {
            private boolean updating;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (updating) {
                    return;
                }
                String digits = unmask(s.toString());
                StringBuilder out = new StringBuilder();
                int i = 0;
                // Digits are laid over the mask until they run out, so literals after the last
                // typed digit are not added and digits beyond the mask's '#' count are dropped;
                // with "###.###.###-##" and typed 1234 the result is "123.4".
                for (char m : mask.toCharArray()) {
                    if (i >= digits.length()) {
                        break;
                    }
                    out.append(m == '#' ? digits.charAt(i++) : m);
                }
                // setText fires afterTextChanged again, and the flag makes that nested call return
                // at once instead of reformatting without end.
                updating = true;
                editText.setText(out.toString());
                editText.setSelection(out.length());
                updating = false;
            }
        };
    }
}
