/*
 * Data-access contract for PosicaoPrevistoRealizado records: the base DAO operations, plus listing
 * all stored records, removing a given list of them and clearing the table.
 */
package br.com.evmevo.entrega.core.database.dao.interfaces;

import br.com.evmevo.entrega.model.PosicaoPrevistoRealizado;

import java.util.List;

public interface IPosicaoPrevistoRealizadoDao extends IBaseDao<PosicaoPrevistoRealizado> {
    public List<PosicaoPrevistoRealizado> getListaPosicaoPrevistoRealizado();

    public void removerListaPosicoesPrevistaRealizada(List<PosicaoPrevistoRealizado> lista);

    public void limparTabela();
}
