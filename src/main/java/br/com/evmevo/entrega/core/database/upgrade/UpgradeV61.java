/*
 * Database upgrade step 61 rebuilds the Avaliacao, Categoria and Pergunta tables by dropping and
 * recreating them. Any rows they held are discarded, and the new tables follow the current class
 * mappings. The drops and the creates sit in two separate try blocks, and each block logs and
 * swallows its error.
 */
package br.com.evmevo.entrega.core.database.upgrade;

import android.database.sqlite.SQLiteDatabase;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.DatabaseUpgrade;
import br.com.evmevo.entrega.model.Avaliacao;
import br.com.evmevo.entrega.model.Categoria;
import br.com.evmevo.entrega.model.Pergunta;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

public class UpgradeV61 extends DatabaseUpgrade {

    @Override
    public void upgradeDatabase(SQLiteDatabase database, ConnectionSource connectionSource) throws Exception {
        LoggerDados.gravaLog("Database Upgrade executando V" + this.getUpgradeVersion(), "Info", getClass());

        try {
            // The true argument tells ORMLite to ignore drop errors, so a table that does not
            // exist yet does not stop the following drops.
            TableUtils.dropTable(connectionSource, Avaliacao.class, true);
            TableUtils.dropTable(connectionSource, Categoria.class, true);
            TableUtils.dropTable(connectionSource, Pergunta.class, true);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }

        try {
            TableUtils.createTable(connectionSource, Avaliacao.class);
            TableUtils.createTable(connectionSource, Categoria.class);
            TableUtils.createTable(connectionSource, Pergunta.class);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }

    @Override
    public int getUpgradeVersion() {
        return 61;
    }

}
