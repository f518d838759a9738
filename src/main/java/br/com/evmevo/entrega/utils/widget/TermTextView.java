/*
 * Text view that, from each of its three constructors, replaces its typeface with a font loaded
 * from the app's assets, so layouts and code get the same look.
 */
package br.com.evmevo.entrega.utils.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TermTextView extends androidx.appcompat.widget.AppCompatTextView {
    public TermTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont(context);
    }

    public TermTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFont(context);
    }

    public TermTextView(Context context) {
        super(context);
        setFont(context);
    }

    public void setFont(Context context) {
        // The typeface is replaced only when one is already set; both the bold and the non-bold
        // branch load the same asset file, so the result does not depend on the bold flag, and
        // each call builds a new Typeface from the assets.
        if (getTypeface() != null) {
            if (getTypeface().isBold()) {
                setTypeface(Typeface.createFromAsset(
                        context.getAssets(), "fonts/cour.ttf"));
            } else {
                setTypeface(Typeface.createFromAsset(
                        context.getAssets(), "fonts/cour.ttf"));
            }
        }
    }
}
