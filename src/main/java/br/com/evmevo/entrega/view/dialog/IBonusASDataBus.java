/*
 * Contract between a bonus dialog's views and the object holding its data. A view registers with
 * registrarView and is told to redraw through IView.updateViews. The bus answers queries by list
 * position and receives the client token, borrowed and returned quantities, and the selection or
 * clearing of a non-collection reason.
 */
package br.com.evmevo.entrega.view.dialog;

import android.content.Context;

import br.com.evmevo.entrega.model.MotivosNaoRecolha;

import java.util.List;

public interface IBonusASDataBus {

    interface IView {
        void updateViews();
    }

    void aoInformarTokenCliente(String token);

    boolean deveMostrarTokenCliente();

    Context getContext();

    EnumStatusEnvio getEnvioStatus();

    String getMensagemErroToken();

    int getPagesCount();

    void onClickAdicionarDevolvidos(int position, int qtd);

    void onClickRemoverDevolvidos(int position, int qtd);

    void registrarView(IView view);

    List<MotivosNaoRecolha> getListaMotivosNaoRecolha();

    void onSelectMotivoNaoRecolha(int position);

    void onUnSelectMotivoNaoEscolha();

    int getTotalAtivosDeGiro();

    String getDescricaoAtivoDeGiro(int position);

    String getSaldoEmprestados(int position);

    String getSaldoDevolvidos(int position);

    void onClickAdicionarEmprestados(int position);

    void onClickRemoverEmprestados(int position);
}
