/*
 * Keeps one ORMLite open helper for the app's DAOs and hands out one DAO per entity class, cached
 * in a map. openDatabase takes the shared helper from OpenHelperManager only when none is held.
 * releaseDatabase gives it back, drops the reference and empties the cache, so an instance holds
 * at most one helper reference. getORMDao reopens the helper on demand with the application
 * context, so callers may release after every operation and still ask for a DAO later.
 */
package br.com.evmevo.entrega.core.database.dao.implementations;

import android.content.Context;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.database.EntregaFacilDatabase;
import br.com.evmevo.entrega.core.database.dao.BaseDatabase;
import br.com.evmevo.entrega.core.database.dao.interfaces.IORMLiteDatabase;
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

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class ORMLiteImplementation implements IORMLiteDatabase {

    /**
     * Keyed by entity class and replaced by an empty map on release. Every read and write happens
     * while this object's lock is held.
     */
    Map<Class<?>, Dao<?, ?>> daoMap = new HashMap<Class<?>, Dao<?, ?>>();
    private static final String LOG_TAG = "MDM:ORMLITE";
    private BaseDatabase database;

    public ORMLiteImplementation(Context context) {
        openDatabase(context);
    }

    @Override
    public void openDatabase(Context context) {
        synchronized (this) {
            if (database == null) {
                // Fetched only when none is held, so repeated calls keep a single reference,
                // matching the single releaseHelper in releaseDatabase.
                database = OpenHelperManager.getHelper(context, EntregaFacilDatabase.class);
            }
        }
    }

    @Override
    public void releaseDatabase() {
        synchronized (this) {
            if (database != null) {
                // Nulling first lets the next getORMDao or initDao see the helper as gone and
                // fetch a new one. The cache is emptied because its DAOs belong to the released
                // helper.
                database = null;
                OpenHelperManager.releaseHelper();
                daoMap = new HashMap<Class<?>, Dao<?, ?>>();
            }
        }
    }

    @Override
    public BaseDatabase getDatabase() {
        // Null after releaseDatabase until something reopens the helper.
        return database;
    }

    private Dao<?, ?> getDaoFromDaoList(Class daoClass) {
        return daoMap.get(daoClass);
    }

    private boolean isDaoInitialized(Class daoClass) {
        if (daoMap.containsKey(daoClass)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <D extends Dao<T, ?>, T> D getORMDao(Class<T> daoClass) throws SQLException {
        D dao = null;
        try {
            if (database == null) {
                openDatabase(EntregaFacilApplication.getContext());
            }

            // Reuses the cached DAO while its connection is still open
            if (isDaoInitialized(daoClass)) {
                Dao auxDao = getDaoFromDaoList(daoClass);
                if (auxDao.getConnectionSource().isOpen()) {
                    dao = (D) auxDao;
                } else {
                    // A cached DAO whose connection source reports closed is dropped and looked up
                    // again from the helper.
                    daoMap.remove(daoClass);
                    dao = initDao(daoClass);
                }
            } else {
                dao = initDao(daoClass);
            }
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
        return dao;
    }

    @SuppressWarnings("unchecked")
    private <D extends Dao<T, ?>, T> D initDao(Class<T> daoClass) throws SQLException {
        synchronized (this) {
            if (database == null) {
                openDatabase(EntregaFacilApplication.getContext());
            }
            D dao = (D) database.getDao(daoClass);
            daoMap.put(daoClass, dao);
            return dao;
        }
    }

    @Override
    public Dao<Rota, ?> getRotaORMDao() throws SQLException {
        return getORMDao(Rota.class);
    }

    @Override
    public Dao<Ocorrencia, ?> getOcorrenciaORMDao() throws SQLException {
        return getORMDao(Ocorrencia.class);
    }

    @Override
    public Dao<Entrega, ?> getEntregaORMDao() throws SQLException {
        return getORMDao(Entrega.class);
    }

    @Override
    public Dao<OcorrenciaNotaFiscal, ?> getOcorrenciaNotaFiscalORMDao() throws SQLException {
        return getORMDao(OcorrenciaNotaFiscal.class);
    }

    @Override
    public Dao<Posicao, ?> getPosicaoORMDao() throws SQLException {
        return getORMDao(Posicao.class);
    }

    @Override
    public Dao<PosicaoAtual, ?> getPosicaoAtualORMDao() throws SQLException {
        return getORMDao(PosicaoAtual.class);
    }

    @Override
    public Dao<Motivo, ?> getMotivoORMDao() throws SQLException {
        return getORMDao(Motivo.class);
    }

    @Override
    public Dao<Avaliacao, ?> getAvaliacaoORMDao() throws SQLException {
        return getORMDao(Avaliacao.class);
    }

    @Override
    public Dao<Categoria, ?> getCategoriaORMDao() throws SQLException {
        return getORMDao(Categoria.class);
    }

    @Override
    public Dao<ResumoRota, ?> getResumoRotaORMDao() throws SQLException {
        return getORMDao(ResumoRota.class);
    }

    @Override
    public Dao<TrocaEquipe, ?> getTrocaEquipeORMDao() throws SQLException {
        return getORMDao(TrocaEquipe.class);
    }

    @Override
    public Dao<MotoristaEquipe, ?> getMotoristaEquipeORMDao() throws SQLException {
        return getORMDao(MotoristaEquipe.class);
    }

    @Override
    public Dao<Pergunta, ?> getPerguntaORMDao() throws SQLException {
        return getORMDao(Pergunta.class);
    }

    @Override
    public Dao<Kpi, ?> getKpiORMDao() throws SQLException {
        return getORMDao(Kpi.class);
    }
}
