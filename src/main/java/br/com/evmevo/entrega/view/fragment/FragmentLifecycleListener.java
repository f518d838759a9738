/*
 * Single callback a host calls to make a fragment refresh its shown data.
 */
package br.com.evmevo.entrega.view.fragment;

public interface FragmentLifecycleListener {
    void onUpdateFragment();
}
