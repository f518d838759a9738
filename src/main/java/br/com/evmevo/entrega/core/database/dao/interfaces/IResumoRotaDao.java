/*
 * ResumoRota DAO contract that adds insert, table clearing and an update that writes through an
 * ORMLite Dao the caller supplies.
 */
package br.com.evmevo.entrega.core.database.dao.interfaces;

import br.com.evmevo.entrega.model.ResumoRota;

import com.j256.ormlite.dao.Dao;

public interface IResumoRotaDao extends IBaseDao<ResumoRota> {
    void inserir(ResumoRota resumoRota);

    void limparTabela();

    void update(ResumoRota resumo, final Dao<ResumoRota, ?> updateDao) throws Exception;
}
