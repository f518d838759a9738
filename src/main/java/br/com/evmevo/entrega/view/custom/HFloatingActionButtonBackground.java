/*
 * Marker layout class that adds nothing to RelativeLayout, but HFloatingActionButton builds its
 * option rows only when its direct parent is an instance of this type, so the button must be
 * placed inside one.
 */
package br.com.evmevo.entrega.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class HFloatingActionButtonBackground extends RelativeLayout {

    public HFloatingActionButtonBackground(Context context) {
        super(context);
    }

    public HFloatingActionButtonBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HFloatingActionButtonBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HFloatingActionButtonBackground(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


}
