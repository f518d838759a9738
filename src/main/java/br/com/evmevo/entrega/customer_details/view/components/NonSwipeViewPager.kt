package br.com.evmevo.entrega.customer_details.view.components

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class NonSwipeViewPager : ViewPager {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Always returns false, so drags never change the page. Pages change only from code.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        /* Return false all the time, so swipe won't be handled  */
        return performClick()
    }

    /**
     * Runs the click handling but still reports the event as not consumed.
     */
    override fun performClick(): Boolean {
        super.performClick()
        return false
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        /* Return false all the time, so swipe won't be handled by child views  */
        return false
    }
}
