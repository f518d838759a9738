package br.com.evmevo.entrega.utils;

import android.view.View;

import br.com.evmevo.entrega.core.components.FragmentExpandableCardBehaviourKt;

/**
 * Expands and collapses a section with the card animations of core.components.
 */
public class ViewAnimation {

    /**
     * Length of the ValueAnimator that expandCardView runs (the Android default).
     */
    private static final long DURACAO_ANIMACAO = 300;

    public interface AnimListener {
        void onFinish();
    }

    public static void expand(final View v, final AnimListener animListener) {
        FragmentExpandableCardBehaviourKt.expandCardView(v);
        if (animListener != null) {
            v.postDelayed(animListener::onFinish, DURACAO_ANIMACAO);
        }
    }

    public static void collapse(final View v) {
        FragmentExpandableCardBehaviourKt.collapseCardView(v);
    }
}
