/*
 * TrocaEquipe DAO contract that adds insert, table clearing and a lookup of the last stored
 * record.
 */
package br.com.evmevo.entrega.core.database.dao.interfaces;

import br.com.evmevo.entrega.model.TrocaEquipe;

public interface ITrocaEquipeDao extends IBaseDao<TrocaEquipe> {

    void inserir(TrocaEquipe trocaEquipe);

    void limparTabela();

    TrocaEquipe buscarUltimoRegistro();
}
