package br.com.evmevo.entrega.core.common;

import android.view.View;

import br.com.evmevo.entrega.core.components.FragmentExpandableCardBehaviourKt;

/**
 * Expands or collapses a view by animating its height (the card behaviour of core.components).
 */
public final class AnimationUtil {

    private AnimationUtil() {
    }

    public static void expand(View v) {
        FragmentExpandableCardBehaviourKt.expandCardView(v);
    }

    public static void collapse(View v) {
        FragmentExpandableCardBehaviourKt.collapseCardView(v);
    }
}
