/*
 * NewCardListAdapter implements this: updateView redraws every card, and stopScroll does nothing
 * there.
 */
package br.com.evmevo.entrega.view.new_rota_fragment;

public interface IViewUpdate {
    void updateView();
    void stopScroll();
}
