package br.com.evmevo.entrega.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of the stay dialog. Pages change only through its tabs, so a swipe inside a form (spinners,
 * text fields) never moves to another tab.
 */
public class EstadiaViewPager extends ViewPager {

    public EstadiaViewPager(Context context) {
        super(context);
    }

    public EstadiaViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
