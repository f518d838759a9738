/*
 * Records EnvioTaxaDescarga rows, reads them all back, deletes single rows, clears the table and
 * sums their values. Every method goes through the base controller's DAO and is synchronized. None
 * opens or releases the database. The sum is computed in Java by loading the full table, not by an
 * SQL aggregate.
 */
package br.com.evmevo.entrega.controller;

import android.content.Context;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.BaseController;
import br.com.evmevo.entrega.core.database.dao.BaseDatabase;
import br.com.evmevo.entrega.model.EnvioTaxaDescarga;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

public class EnvioTaxaDescargaController extends BaseController {

    public EnvioTaxaDescargaController(Context context, BaseDatabase database) throws Exception {
        super(context, database);
    }

    public synchronized void inserir(EnvioTaxaDescarga envioTaxaDescarga) throws Exception {
        Dao<EnvioTaxaDescarga, ?> daoSkuEnvioRecarga = getControllerDAO(EnvioTaxaDescarga.class);
        // A null entry is ignored and nothing is created.
        if (envioTaxaDescarga != null) {
            daoSkuEnvioRecarga.create(envioTaxaDescarga);
        }
    }

    public synchronized List<EnvioTaxaDescarga> buscarTodosEnviosTaxaDescarga() throws Exception {
        Dao<EnvioTaxaDescarga, ?> daoEnvioTaxaDescarga = getControllerDAO(EnvioTaxaDescarga.class);
        return daoEnvioTaxaDescarga.queryForAll();
    }

    /**
     * Adds getValorTotal() of every stored row as a double. For example, rows of 10.5 and 4.25
     * give 14.75. An empty table, or a null list, leaves the total at 0.
     */
    public synchronized double buscarSomatorioValoresTaxaDescargaEnviadas() throws Exception {
        Dao<EnvioTaxaDescarga, ?> daoEnvioTaxaDescarga = getControllerDAO(EnvioTaxaDescarga.class);
        List<EnvioTaxaDescarga> envioTaxaDescargaList = daoEnvioTaxaDescarga.queryForAll();
        double valoresTaxaDescargaSomatorio = 0;

        if (envioTaxaDescargaList != null) {
            for (EnvioTaxaDescarga envioTaxaDescarga : envioTaxaDescargaList) {
                valoresTaxaDescargaSomatorio += envioTaxaDescarga.getValorTotal();
            }
        }
        return valoresTaxaDescargaSomatorio;
    }

    public synchronized void deletar(EnvioTaxaDescarga envioTaxaDescarga) throws Exception {
        Dao<EnvioTaxaDescarga, ?> daoEnvioTaxaDescarga = getControllerDAO(EnvioTaxaDescarga.class);
        daoEnvioTaxaDescarga.delete(envioTaxaDescarga);
    }

    /**
     * Clears every row. A failure is written both to the formatted exception log and to
     * LoggerDados, then swallowed, so the caller always continues.
     */
    public synchronized void limparTabela() {
        try {
            Dao<EnvioTaxaDescarga, ?> daoEnvioTaxaDescarga = getControllerDAO(EnvioTaxaDescarga.class);
            ConnectionSource connectionSource = daoEnvioTaxaDescarga.getConnectionSource();
            TableUtils.clearTable(connectionSource, EnvioTaxaDescarga.class);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
            LoggerDados.gravaLog("Exception: " + e, "Erro: ", this.getClass());
        }
    }
}
