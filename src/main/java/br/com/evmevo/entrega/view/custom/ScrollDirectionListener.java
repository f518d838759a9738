/*
 * Callback interface with one method for each scroll direction.
 */
package br.com.evmevo.entrega.view.custom;

public interface ScrollDirectionListener {
    void onScrollDown();

    void onScrollUp();
}
