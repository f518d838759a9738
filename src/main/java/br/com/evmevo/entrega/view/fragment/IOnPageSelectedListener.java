package br.com.evmevo.entrega.view.fragment;

/**
 * Interface que representa a acao de troca de pagina
 */
public interface IOnPageSelectedListener {
    /**
     * Evento chamado quando a pagina selecionada muda
     */
    void onPageSelected();
}
