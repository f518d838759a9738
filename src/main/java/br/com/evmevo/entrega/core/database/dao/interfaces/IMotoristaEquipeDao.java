/*
 * Extends the generic DAO contract for MotoristaEquipe with insertion, a current-driver lookup,
 * alternation, listing, and an update applied from server data. It also redeclares limparTabela.
 */
package br.com.evmevo.entrega.core.database.dao.interfaces;

import br.com.evmevo.entrega.model.MotoristaEquipe;

import java.util.List;

public interface IMotoristaEquipeDao extends IBaseDao<MotoristaEquipe> {
    void inserir(MotoristaEquipe motoristaEquipe);

    MotoristaEquipe buscarMotoristaDirigindo();

    void alternarMotoristas();

    List<MotoristaEquipe> buscarTodosMotoristasEquipe();

    @Override
    void limparTabela();

    void atualizarNovoMotoristaVindoDoServidor(MotoristaEquipe motoristaEquipe);
}
