package br.com.evmevo.entrega.core.database.dao.interfaces;

import android.database.sqlite.SQLiteDatabase;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.BaseModel;
import br.com.evmevo.entrega.core.database.dao.BaseDatabase;
import br.com.evmevo.entrega.core.database.dao.DaoFactory;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.lang.reflect.ParameterizedType;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Generic ORMLite DAO. The entity class is read from the subclass's type argument, so a DAO must
 * extend BaseDaoImpl<Entity> directly.
 */
public class BaseDaoImpl<T extends BaseModel> implements IBaseDao<T> {
    /**
     * Column that every lookup by ID filters on. Entity tables must use this name for their key.
     */
    private static final String COLUMN_ID = "id";
    /**
     * A referencia para a model, ou seja, classe da entidade que estende a classe BaseModel.
     */
    private final Class<T> entidadeClass;
    /**
     * Referencia para interface que gerencia transacoes referentes ao banco de dados.
     */
    private IORMLiteDatabase ormLiteDatabaseInterface;

    private final DaoFactory daoFactory;

    /**
     * Construtor da classe.
     *
     * @param ormLiteDatabaseInterface Interface para gerenciamento de transacoes referetes ao banco de dados.
     */
    public BaseDaoImpl(final IORMLiteDatabase ormLiteDatabaseInterface, final DaoFactory daoFactory) {
        // Called from the constructor. Only getClass() is used, so fields that are not yet set do
        // not matter.
        entidadeClass = getEntidadeClass();
        this.ormLiteDatabaseInterface = ormLiteDatabaseInterface;
        this.daoFactory = daoFactory;
    }

    /**
     * Retorna uma referencia para a controller ORMLiteDataOpenHelper do sistema.
     *
     * @param controller Classe da controller que sera retornada.
     * @return Retorna uma referencia para a controller ORMLiteDataOpenHelper do sistema.
     */
    protected Dao getControllerDAO(final Class controller) {
        // Returns null when the lookup fails, and the error is only logged. Raw types mean the
        // entity type is not checked.
        Dao controllerDAO = null;

        try {
            controllerDAO = getORMDaoProvider().getORMDao(controller);
        } catch (SQLException e) {
            ExceptionFormaterUtil.toLog(e);
        }

        return controllerDAO;
    }

    /**
     * Retorna a interface para obtencao da Dao.
     *
     * @return Retorna a interface para obtencao da Dao.
     */
    protected IORMLiteDatabase getORMDaoProvider() {
        return ormLiteDatabaseInterface;
    }

    public DaoFactory getDaoFactory() {
        return daoFactory;
    }

    /**
     * Persiste no banco de dados a entidade passada como parametro.
     *
     * @param entidade Entidade a ser inserida ou atualizada.
     */
    @Override
    public int persistir(final T entidade) throws SQLException {
        try {
            Dao<T, ?> dao = getORMDaoProvider().getORMDao(entidadeClass);

            // With an ID, an existing row decides between update and create. Without an ID, the
            // entity is always created.
            Long id = entidade.getId();
            if (id != null) {
                T entidadeAux = dao.queryBuilder().where().eq(COLUMN_ID, id).queryForFirst();
                if (entidadeAux == null) {
                    dao.create(entidade);

                    return IBaseDao.NOVO_REGISTRO;
                } else {
                    dao.update(entidade);

                    return IBaseDao.REGISTRO_ATUALIZADO;
                }
            } else {
                dao.create(entidade);

                return IBaseDao.NOVO_REGISTRO;
            }
        } catch (SQLException e) {
            // SQL errors are logged and rethrown. Unlike the read methods, no releaseDatabase call
            // follows.
            ExceptionFormaterUtil.toLog(e);
            throw e;
        }
    }

    /**
     * Persiste no banco de dados a entidade passada como parametro.
     *
     * @param lstEntidade Lista de entidade a serem persistidas.
     */
    @Override
    public void persistirBatch(final List<T> lstEntidade) throws SQLException {
        BaseDatabase baseDatabase = getORMDaoProvider().getDatabase();

        // Opens the database on demand when none is held yet.
        if (baseDatabase == null) {
            getORMDaoProvider().openDatabase(EntregaFacilApplication.getContext());
            baseDatabase = getORMDaoProvider().getDatabase();
        }

        SQLiteDatabase db = baseDatabase.getWritableDatabase();
        // One transaction covers the whole list. Any failure leaves setTransactionSuccessful
        // unreached, so endTransaction rolls back every row. An empty list commits an empty
        // transaction.
        db.beginTransaction();

        try {
            Dao<T, ?> dao = getORMDaoProvider().getORMDao(entidadeClass);

            // A null list throws NullPointerException, which is not caught here. The finally block
            // still ends the transaction without committing.
            for (T entidade : lstEntidade) {
                dao.createOrUpdate(entidade);
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            ExceptionFormaterUtil.toLog(e);
            throw e;
        } finally {
            // Runs on every path and commits only if the transaction was marked successful above.
            // The database is not released here.
            db.endTransaction();
        }
    }

    /**
     * Exclui a entidade do banco de dados cujo o seu ID eh igual ao ID passado como parametro..
     *
     * @param id ID da entidade a ser excluida.
     */
    @Override
    public void excluir(final long id) {
        try {
            Dao<T, ?> dao = getORMDaoProvider().getORMDao(entidadeClass);
            // A missing ID is a silent no-op. SQL errors are logged, not thrown.
            T entidade = dao.queryBuilder().where().eq(COLUMN_ID, id).queryForFirst();
            if (entidade != null) {
                dao.delete(entidade);
            }
        } catch (SQLException e) {
            ExceptionFormaterUtil.toLog(e);
        } finally {
            getORMDaoProvider().releaseDatabase();
        }
    }

    /**
     * Busca e retorna a entidade que possui o ID passado como parametro.
     *
     * @param id ID da entidade que sera retornada.
     * @return Retorna a entidade que possui o ID passado como parametro.
     */
    @Override
    public T buscarPeloID(final long id) {
        try {
            Dao<T, ?> dao = getORMDaoProvider().getORMDao(entidadeClass);
            // Returns null both when no row matches and when the query fails.
            return dao.queryBuilder().where().eq(COLUMN_ID, id).queryForFirst();
        } catch (SQLException e) {
            ExceptionFormaterUtil.toLog(e);
        } finally {
            getORMDaoProvider().releaseDatabase();
        }

        return null;
    }

    /**
     * Busca e retorna a primeira entidade encontrada.
     *
     * @return Retorna a primeira entidade encontrada.
     */
    @Override
    public T buscarPrimeiro() {
        try {
            Dao<T, ?> dao = getORMDaoProvider().getORMDao(entidadeClass);
            // No ordering is applied, so which row comes first is up to the database.
            return dao.queryBuilder().queryForFirst();
        } catch (SQLException e) {
            ExceptionFormaterUtil.toLog(e);
        } finally {
            getORMDaoProvider().releaseDatabase();
        }

        return null;
    }

    /**
     * Busca e retorna uma lista com todas as entidades que estao no banco de dados.
     *
     * @return Retorna uma lista com todas as entidades que estao no banco de dados.
     */
    @Override
    public List<T> buscarTodos() {
        try {
            Dao<T, ?> dao = getORMDaoProvider().getORMDao(entidadeClass);
            return dao.queryBuilder().query();
        } catch (SQLException e) {
            ExceptionFormaterUtil.toLog(e);
        } finally {
            getORMDaoProvider().releaseDatabase();
        }

        // Errors yield an empty list, which callers cannot tell apart from an empty table.
        return new ArrayList<T>(0);
    }

    /**
     * Limpa todos os registros da tabela.
     */
    @Override
    public void limparTabela() {
        try {
            BaseDatabase baseDatabase = getORMDaoProvider().getDatabase();

            // Opens the database on demand. If it is still null afterwards, the table is left
            // untouched.
            if (baseDatabase == null) {
                getORMDaoProvider().openDatabase(EntregaFacilApplication.getContext());
                baseDatabase = getORMDaoProvider().getDatabase();
            }

            if (baseDatabase != null) {
                TableUtils.clearTable(baseDatabase.getConnectionSource(), entidadeClass);
            }
        } catch (Exception e) {
            // Any exception, not only SQL ones, is logged to both loggers and swallowed.
            ExceptionFormaterUtil.toLog(e);
            LoggerDados.gravaLog("Exception: " + e, "Erro: ", getClass());
        } finally {
            getORMDaoProvider().releaseDatabase();
        }
    }

    /**
     * Obtem referencia a classe da entidade que estende BaseModel.
     *
     * @return Retorna a classe da entidade que estende BaseModel.
     */
    @SuppressWarnings("unchecked")
    public Class<T> getEntidadeClass() {
        // Works only for a direct subclass with a concrete type argument: RotaDao extends
        // BaseDaoImpl<Rota> gives Rota.class. BaseDaoImpl itself, a generic subclass or a subclass
        // of a subclass fails with ClassCastException.
        ParameterizedType superClass = (ParameterizedType) getClass().getGenericSuperclass();
        return (Class) superClass.getActualTypeArguments()[0];
    }
}
