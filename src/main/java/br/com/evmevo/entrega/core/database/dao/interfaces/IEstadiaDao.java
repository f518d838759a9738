/*
 * Extends the generic DAO contract for Estadia with single-record lookups, a clear-all call, and
 * lists split by whether each record was sent.
 */
package br.com.evmevo.entrega.core.database.dao.interfaces;

import br.com.evmevo.entrega.model.Estadia;

import java.util.List;

public interface IEstadiaDao extends IBaseDao<Estadia> {
    Estadia buscarProximo();

    Estadia buscarUltimaEstadia();

    Estadia buscarEstadiaEmAndamento();

    void limparTodos();

    Estadia buscarEstadiaParaEnvio();

    List<Estadia> buscarEstadiasEnviadas();

    List<Estadia> buscarEstadiasNaoEnviadas();
}
