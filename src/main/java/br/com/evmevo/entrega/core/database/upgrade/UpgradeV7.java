/*
 * Database upgrade step 7 creates the OcorrenciaNotaFiscal and OcorrenciaItemNotaFiscal tables
 * through ORMLite.
 */
package br.com.evmevo.entrega.core.database.upgrade;

import android.database.sqlite.SQLiteDatabase;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.DatabaseUpgrade;
import br.com.evmevo.entrega.model.OcorrenciaItemNotaFiscal;
import br.com.evmevo.entrega.model.OcorrenciaNotaFiscal;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

public class UpgradeV7 extends DatabaseUpgrade {

    @Override
    public void upgradeDatabase(SQLiteDatabase database, ConnectionSource connectionSource) throws Exception {
        LoggerDados.gravaLog("Database Upgrade executando V" + this.getUpgradeVersion(), "Info", getClass());

        // Both creations share one try block. If the first table fails, for example because it
        // already exists, the second is not attempted and the error is logged instead of thrown.
        try {
            // nota
            TableUtils.createTable(connectionSource, OcorrenciaNotaFiscal.class);
            // item nota
            TableUtils.createTable(connectionSource, OcorrenciaItemNotaFiscal.class);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }

    @Override
    public int getUpgradeVersion() {
        return 7;
    }

}
