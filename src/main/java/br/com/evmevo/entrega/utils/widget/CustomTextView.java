/*
 * Text view that, once constructed, swaps a bold typeface for OpenSans-Bold.ttf loaded from the
 * assets. Typefaces that are not bold, or not set, are left as they are.
 */
package br.com.evmevo.entrega.utils.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view whose bold text uses the app's OpenSans-Bold.ttf asset; other text keeps its font.
 */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        super(context);
        setFont(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont(context);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFont(context);
    }

    private void setFont(Context context) {
        // Runs after super, so a bold style from the XML attributes is already applied. A later
        // setTypeface call is not swapped.
        if (getTypeface() != null && getTypeface().isBold()) {
            setTypeface(Typeface.createFromAsset(context.getAssets(), "OpenSans-Bold.ttf"));
        }
    }
}
