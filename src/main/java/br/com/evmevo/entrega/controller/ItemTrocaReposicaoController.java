/*
 * Manages ItemTrocaReposicao rows. It offers a lazily created shared instance as well as public
 * constructors. Inserts, updates and clearing are synchronized and use the database the base
 * controller holds. The two read methods are not synchronized. buscarItensComSkuPorTroca runs a
 * raw SQL join against SKU_TROCA and builds partial objects from the selected columns. It opens
 * the database only when none is held and always releases it, even on failure.
 */
package br.com.evmevo.entrega.controller;

import android.content.Context;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.database.dao.BaseController;
import br.com.evmevo.entrega.core.database.dao.BaseDatabase;
import br.com.evmevo.entrega.model.ItemTrocaReposicao;
import br.com.evmevo.entrega.model.Troca;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

public class ItemTrocaReposicaoController extends BaseController {

    /**
     * Holds the shared instance. It is null until a call to getInstance constructs it
     * successfully, and volatile makes the assignment visible to other threads.
     */
    private static volatile ItemTrocaReposicaoController instance;

    /**
     * Builds the instance on the first call from the application context with a null database. If
     * the constructor throws, the error is logged and null is returned, and the next call tries
     * again. Synchronization ensures only one thread constructs it.
     */
    public static synchronized ItemTrocaReposicaoController getInstance() {
        if (instance == null) {
            try {
                instance = new ItemTrocaReposicaoController(EntregaFacilApplication.getContext(), null);
            } catch (Exception e) {
                ExceptionFormaterUtil.toLog(e);
            }
        }
        return instance;
    }

    public ItemTrocaReposicaoController(Context context, BaseDatabase database) throws Exception {
        super(context, database);
    }

    /**
     * A failing create is logged and then rethrown, so callers can detect that the row was not
     * stored.
     */
    public synchronized void inserir(ItemTrocaReposicao obj) throws Exception {
        // The DAO lookup is outside the try, so a failure there propagates without being logged by
        // this method.
        Dao<ItemTrocaReposicao, ?> itemTrocaReposicaoDAO = getControllerDAO(ItemTrocaReposicao.class);
        try {

            itemTrocaReposicaoDAO.create(obj);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
            throw e;
        }

    }

    public synchronized void atualizar(ItemTrocaReposicao obj) throws Exception {
        Dao<ItemTrocaReposicao, ?> daoItensTrocaReposicao = getControllerDAO(ItemTrocaReposicao.class);
        daoItensTrocaReposicao.update(obj);
    }

    public synchronized void limparTabela() {
        try {
            Dao<ItemTrocaReposicao, ?> daoItensTrocaReposicao = getControllerDAO(ItemTrocaReposicao.class);
            ConnectionSource connectionSource = daoItensTrocaReposicao.getConnectionSource();
            TableUtils.clearTable(connectionSource, ItemTrocaReposicao.class);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }

    /**
     * Returns every row with no filter or ordering, without synchronization or opening the
     * database.
     */
    public List<ItemTrocaReposicao> buscarTodosItensTroca() throws Exception {
        Dao<ItemTrocaReposicao, ?> daoItensTrocaReposicao = getControllerDAO(ItemTrocaReposicao.class);
        QueryBuilder<ItemTrocaReposicao, ?> queryBuilder = daoItensTrocaReposicao.queryBuilder();
        return queryBuilder.query();
    }

    /**
     * Returns the exchange's items, each rebuilt from five selected columns and linked to the
     * given troca. Other fields of ItemTrocaReposicao are left as that constructor sets them.
     */
    public List<ItemTrocaReposicao> buscarItensComSkuPorTroca(Troca troca) throws Exception{
        if(getDatabase() == null){
            openDatabase();
        }

        // Column names are placed into the SQL text by String.format. With a troca id of 5, the
        // query joins SKU_TROCA on sku.CODIGO = item.COD_PRODUTO_NEGOCIO and ends with WHERE
        // item.COD_TROCA = 5. Because the join is an inner join, items without a matching SKU row
        // are left out.
        Dao<ItemTrocaReposicao, ?> daoItensTrocaReposicao = getControllerDAO(ItemTrocaReposicao.class);

        // Items of the given exchange joined with the SKU description
        String queryRaw = String.format("SELECT " +
                        "item.%s AS codigoProdutoNegocio, " +
                        "item.%s AS codigoJustificativaNegocio, " +
                        "item.%s AS quantidade, " +
                        "item.%s AS unidadeMedida, " +
                        "sku.%s AS sku " +
                        "FROM itemtrocareposicao item " +
                        "JOIN %s sku ON sku.%s = item.%s " +
                        "WHERE item.%s = %s",
                "COD_PRODUTO_NEGOCIO",
                "COD_JUSTIFICATIVA",
                "QUANTIDADE",
                "UNIDADE_MEDIDA",
                "DESCRICAO",
                "SKU_TROCA",
                "CODIGO",
                "COD_PRODUTO_NEGOCIO",
                "COD_TROCA",
                troca.getId());

        List<ItemTrocaReposicao> itemTrocaReposicaoList;
        try {
            // Each row is mapped by position. Columns 0 to 2 are parsed with Integer.parseInt, so
            // a null or non-numeric value in any of them throws NumberFormatException. Columns 3
            // and 4, the unit and the SKU description, are passed as strings.
            GenericRawResults<ItemTrocaReposicao> skuRawResults = daoItensTrocaReposicao.queryRaw(queryRaw, (columnNames, resultColumns) ->
                    new ItemTrocaReposicao(
                            Integer.parseInt(resultColumns[0]),
                            Integer.parseInt(resultColumns[1]),
                            Integer.parseInt(resultColumns[2]),
                            resultColumns[3],
                            resultColumns[4],
                            troca));

            itemTrocaReposicaoList = skuRawResults.getResults();
        } finally {
            // The release sits in finally, so the database is released whether the query succeeds
            // or throws, including a parse failure inside the row mapper.
            releaseDatabase();
        }

        return itemTrocaReposicaoList;
    }
}
