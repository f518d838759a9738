package br.com.evmevo.entrega.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;

import br.com.evmevo.entrega.R;

/**
 * Divider between list rows in the given orientation, drawn with the same line_separator drawable
 * as RecyclerViewLineSeparator.
 */
public class LineItemDecoration extends DividerItemDecoration {

    public LineItemDecoration(Context context, int orientation) {
        super(context, orientation);
        Drawable divider = ContextCompat.getDrawable(context, R.drawable.line_separator);
        if (divider != null) setDrawable(divider);
    }
}
