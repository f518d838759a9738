/*
 * Stores exchange SKUs and the business clients each SKU applies to, in two tables, SKU_TROCA and
 * SKU_CLIENTE, linked by the SKU code. inserir skips duplicates both for the SKU (by CODIGO) and
 * for each client link (by client and SKU code). buscarSkusPorCliente joins the two tables in raw
 * SQL to list one client's SKUs. limparTabelasSKU empties both tables.
 */
package br.com.evmevo.entrega.controller;

import android.content.Context;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.database.dao.BaseController;
import br.com.evmevo.entrega.core.database.dao.BaseDatabase;
import br.com.evmevo.entrega.model.SKUCliente;
import br.com.evmevo.entrega.model.SKUTroca;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.util.ArrayList;
import java.util.List;

public class SKUTrocaController extends BaseController {

    public SKUTrocaController(final Context context, final BaseDatabase database) throws Exception {
        super(context, database);
    }

    /**
     * Metodo que insere o SKU na base de dados caso ele não exista ainda.
     *
     * @param skuTroca Sku que será inserida na base de dados.
     * @throws Exception Exception exception.
     */
    public synchronized void inserir(SKUTroca skuTroca) throws Exception {

        Dao<SKUTroca, Long> skuDAO = getControllerDAO(SKUTroca.class);
        Dao<SKUCliente, Long> skuClienteDAO = getControllerDAO(SKUCliente.class);

        if (skuTroca != null) {

            try {
                // When the code is already stored, its id is copied onto the passed object, so the
                // caller sees the stored id while the rest of the stored row stays as it was.
                SKUTroca skuBuscado = skuDAO.queryBuilder().where().eq("CODIGO", skuTroca.getCodigo()).queryForFirst();
                if (skuBuscado == null) {
                    skuDAO.create(skuTroca);
                } else {
                    skuTroca.setId(skuBuscado.getId());
                }

                // Each client code gets a link unless that exact pair exists. Example: SKU 5 with
                // clients [1, 2] where (1, 5) is already stored creates only (2, 5).
                for (Long codigoCliente : skuTroca.getCodigosClientes()) {

                    SKUCliente skuCliente = skuClienteDAO.queryBuilder().where().eq("CODIGO_CLIENTE_NEGOCIO",
                            codigoCliente).and().eq("CODIGO_SKU", skuTroca.getCodigo()).queryForFirst();

                    if (skuCliente == null) {
                        skuClienteDAO.create(new SKUCliente(skuTroca.getCodigo(), codigoCliente.longValue()));
                    }
                }
            } catch (Exception exception) {
                // Errors are logged and rethrown. Links created before the failure stay in place.
                ExceptionFormaterUtil.toLog(exception);
                throw exception;
            }
        }
    }

    /**
     * Limpa todos os dados das tabelas de SKU.
     */
    public synchronized void limparTabelasSKU() {
        // If clearing SKU_TROCA fails, SKU_CLIENTE is not cleared; the error is only logged.
        try {
            Dao<SKUTroca, Long> skuDAO = getControllerDAO(SKUTroca.class);
            TableUtils.clearTable(skuDAO.getConnectionSource(), SKUTroca.class);

            Dao<SKUCliente, Long> skuClienteDAO = getControllerDAO(SKUCliente.class);
            TableUtils.clearTable(skuClienteDAO.getConnectionSource(), SKUCliente.class);
        } catch (Exception exception) {
            ExceptionFormaterUtil.toLog(exception);
        }
    }

    /**
     * Metodo para selecionar todos os SKUs ordenados em ordem alfabetica.
     * <p>
     * return {@link List<SKUTroca>} SKUs
     *
     */
    public List<SKUTroca> buscarTodosSkusPorOrdemAlfabetica() throws Exception {

        Dao<SKUTroca, Long> skuDAO = getControllerDAO(SKUTroca.class);

        // The second argument true sorts DESCRICAO ascending.
        return skuDAO.queryBuilder()
                .orderBy("DESCRICAO", true).query();
    }

    public List<SKUTroca> buscarSkusPorCliente(long codigoClienteNegocio) throws Exception {

        // Client code 0 returns an empty list without touching the database.
        if (codigoClienteNegocio == 0) {
            return new ArrayList<>();
        }

        Dao<SKUTroca, Long> skuDAO = getControllerDAO(SKUTroca.class);

        // The client code is a long written straight into the SQL text. The selected columns come
        // in the order code, description, value, which matches indexes 0, 1 and 2 in the mapper
        // below.
        String query = String.format("SELECT sku.%s AS codigo, sku.%s AS descricao, sku.%s AS valor " +
                        "FROM %s sku JOIN %s sku_cliente ON sku.%s = sku_cliente.%s " +
                        "WHERE sku_cliente.%s = %s",
                "CODIGO", "DESCRICAO", "VALOR",
                "SKU_TROCA", "SKU_CLIENTE", "CODIGO", "CODIGO_SKU",
                "CODIGO_CLIENTE_NEGOCIO", codigoClienteNegocio);

        // Each row becomes a new SKUTroca: the code is parsed as a long, while description and
        // value are passed as strings.
        return skuDAO.queryRaw(
                query,
                (columnNames, resultColumns) -> new SKUTroca(Long.parseLong(resultColumns[0]), resultColumns[1], resultColumns[2])
        ).getResults();
    }

}
