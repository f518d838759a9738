/*
 * Declares the data-access contract for PosicaoAtual records: the base DAO operations, plus
 * fetching the latest entry, weekly log removal and clearing the table.
 */
package br.com.evmevo.entrega.core.database.dao.interfaces;

import br.com.evmevo.entrega.model.PosicaoAtual;

import java.sql.SQLException;
import java.text.ParseException;

public interface IPosicaoAtualDao extends IBaseDao<PosicaoAtual> {

    public PosicaoAtual buscarUltimo();

    public void removerLogSemanal() throws ParseException, SQLException;

    public void limparTabela();
}
