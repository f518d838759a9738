package br.com.evmevo.entrega.core.components

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View

/**
 * Sets VISIBLE first so a GONE card can be measured and laid out, then grows its height from 0 to
 * its natural height.
 */
fun expandCardView(cardView: View){
    cardView.visibility = View.VISIBLE
    // Width is bounded by the parent's content width so text wraps as it will on screen; height is
    // UNSPECIFIED so the card reports its full content height. measuredHeight is the animation target.
    val parent = cardView.parent as View
    val parentWidth = parent.width - parent.paddingLeft - parent.paddingRight
    cardView.measure(View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
    slideAnimator(0, cardView.measuredHeight, cardView).start()
}

/**
 * Shrinks the card from its current laid-out height to 0, then hides it.
 */
fun collapseCardView(cardView: View){
    val slideAnimator = slideAnimator(cardView.height, 0, cardView)
    slideAnimator.addListener(object : Animator.AnimatorListener{
        override fun onAnimationRepeat(animation: Animator) {}
        // GONE is set only here, so the card stays visible while it shrinks. Cancelling an
        // Animator also ends it, so this runs after a cancel too.
        override fun onAnimationEnd(animation: Animator) { cardView.visibility = View.GONE }
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationCancel(animation: Animator) {}
    })
    slideAnimator.start()
}

/**
 * Each frame writes the animated value into layoutParams.height. The card needs layout params, so
 * it must already be attached to a parent.
 */
private fun slideAnimator(start: Int, end: Int, cardView: View): ValueAnimator {

    val animator = ValueAnimator.ofInt(start, end)
    animator.addUpdateListener {
        val value = it.animatedValue as Int
        val layoutParams = cardView.layoutParams
        layoutParams.height = value
        // Assigning layoutParams back triggers a relayout. Changing the height field alone would
        // not redraw the card.
        cardView.layoutParams = layoutParams
    }
    return animator
}
