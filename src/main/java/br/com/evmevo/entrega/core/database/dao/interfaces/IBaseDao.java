package br.com.evmevo.entrega.core.database.dao.interfaces;

import java.sql.SQLException;
import java.util.List;

/**
 * Contract shared by all DAOs. In BaseDaoImpl, read and delete failures are logged and swallowed,
 * and only the two persist methods throw SQLException.
 */
public interface IBaseDao<T> {
    /**
     * Return codes of persistir: 0 when an existing row was updated, 1 when a new row was created.
     */
    int REGISTRO_ATUALIZADO = 0;
    int NOVO_REGISTRO = 1;
    int ERRO = -1;

    /**
     * Persiste no banco de dados a entidade passada como parametro.
     *
     * @param entidade Entidade a ser inserida ou atualizada.
     */
    int persistir(T entidade) throws SQLException;

    /**
     * Persiste em batch uma lista de entidades.
     *
     * @param lstEntidade Lista de entidade a ser persistida.
     */
    void persistirBatch(final List<T> lstEntidade) throws SQLException;

    /**
     * Exclui a entidade do banco de dados cujo o seu ID eh igual ao ID passado como parametro..
     *
     * @param id ID da entidade a ser excluida.
     */
    void excluir(long id);

    /**
     * Busca e retorna a entidade que possui o ID passado como parametro.
     *
     * @param id ID da entidade que sera retornada.
     * @return Retorna a entidade que possui o ID passado como parametro.
     */
    T buscarPeloID(long id);

    /**
     * Busca e retorna a primeira entidade encontrada.
     *
     * @return Retorna a primeira entidade encontrada.
     */
    T buscarPrimeiro();

    /**
     * Busca e retorna uma lista com todas as entidades que estao no banco de dados.
     *
     * @return Retorna uma lista com todas as entidades que estao no banco de dados.
     */
    List<T> buscarTodos();

    /**
     * Exclui todos as entidades da tabela.
     */
    void limparTabela();
}
