/*
 * Row click listener that forwards the clicked index to openPendingTradesDialog on the
 * TrocaFragment given at construction.
 */
package br.com.evmevo.entrega.view.new_rota_fragment;

import br.com.evmevo.entrega.view.adapter.TrocaClienteAdapter;

public final class TrocaFragmentItemClickListener
        implements TrocaClienteAdapter.OnItemClickListener {

    public final TrocaFragment fragment;

    public TrocaFragmentItemClickListener(final TrocaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(int index) {
        this.fragment.openPendingTradesDialog(index);
    }
}
