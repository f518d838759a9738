package br.com.evmevo.entrega.core.database.dao.interfaces;

import android.content.Context;

import br.com.evmevo.entrega.core.database.dao.BaseDatabase;
import br.com.evmevo.entrega.model.Avaliacao;
import br.com.evmevo.entrega.model.Categoria;
import br.com.evmevo.entrega.model.Entrega;
import br.com.evmevo.entrega.model.Kpi;
import br.com.evmevo.entrega.model.Motivo;
import br.com.evmevo.entrega.model.MotoristaEquipe;
import br.com.evmevo.entrega.model.Ocorrencia;
import br.com.evmevo.entrega.model.OcorrenciaNotaFiscal;
import br.com.evmevo.entrega.model.Pergunta;
import br.com.evmevo.entrega.model.PosicaoAtual;
import br.com.evmevo.entrega.model.ResumoRota;
import br.com.evmevo.entrega.model.Rota;
import br.com.evmevo.entrega.model.TrocaEquipe;
import br.com.evmevo.entrega.position.data.Posicao;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/**
 * Hands out ORMLite DAOs and manages the database. getDatabase may return null until openDatabase
 * has run, and BaseDaoImpl opens the database on demand. In getORMDao, D is inferred from the
 * caller's target type and is not checked against cls.
 */
public interface IORMLiteDatabase {
    /**
     * Retorna o objeto da banco de dados.
     *
     * @return Retorna o objeto da banco de dados.
     */
    BaseDatabase getDatabase();

    /**
     * Obtem referencia a Dao de acordo com a controller passada como parametro.
     *
     * @param cls Classe da controller ORM Dao.
     * @return Retorna a referencia a Dao.
     * @throws SQLException Excecao lancada em caso de falha na pesquisa pela Dao.
     */
    @SuppressWarnings("unchecked")
    <D extends Dao<T, ?>, T> D getORMDao(Class<T> cls) throws SQLException;

    /**
     * Abre o banco de dados.
     *
     * @param context Contexto a ser acessado.
     */
    void openDatabase(Context context);

    /**
     * Libera o banco de dados.
     */
    void releaseDatabase();

    /**
     * Typed shortcuts for specific entities. BaseDaoImpl uses the generic getORMDao instead, while
     * RotaDao uses getRotaORMDao.
     */
    Dao<Avaliacao, ?> getAvaliacaoORMDao() throws SQLException;

    Dao<Categoria, ?> getCategoriaORMDao() throws SQLException;

    Dao<Entrega, ?> getEntregaORMDao() throws SQLException;

    Dao<Kpi, ?> getKpiORMDao() throws SQLException;

    Dao<Motivo, ?> getMotivoORMDao() throws SQLException;

    Dao<Ocorrencia, ?> getOcorrenciaORMDao() throws SQLException;

    Dao<OcorrenciaNotaFiscal, ?> getOcorrenciaNotaFiscalORMDao() throws SQLException;

    Dao<Pergunta, ?> getPerguntaORMDao() throws SQLException;

    Dao<PosicaoAtual, ?> getPosicaoAtualORMDao() throws SQLException;

    Dao<Posicao, ?> getPosicaoORMDao() throws SQLException;

    Dao<ResumoRota, ?> getResumoRotaORMDao() throws SQLException;

    Dao<Rota, ?> getRotaORMDao() throws SQLException;

    Dao<MotoristaEquipe, ?>getMotoristaEquipeORMDao() throws SQLException;

    Dao<TrocaEquipe, ?> getTrocaEquipeORMDao() throws SQLException;
}
