/*
 * Two callbacks for an adapter owner: create adapters, and report changed data.
 */
package br.com.evmevo.entrega.view.new_rota_fragment;

public interface IAdapterNotify {
    void notifyAdapterDataChange();
    void initAdapters();
}
