package br.com.evmevo.entrega.core.database.upgrade;

import android.database.sqlite.SQLiteDatabase;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.DatabaseUpgrade;
import br.com.evmevo.entrega.model.Parada;
import br.com.evmevo.entrega.model.ParadaProgramada;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

/**
 * All three calls share one try, so a failure in any of them skips the calls after it. An existing
 * ParadaProgramada table is kept rather than failing the step.
 */
public class UpgradeV5 extends DatabaseUpgrade {

    @Override
    public void upgradeDatabase(SQLiteDatabase database, ConnectionSource connectionSource) throws Exception {

        LoggerDados.gravaLog("Database Upgrade executando V5", "Info", getClass());
        try {
            // The drop runs first so Parada is recreated from its current mapping. Existing rows
            // are lost.
            TableUtils.dropTable(connectionSource, Parada.class, true);
            TableUtils.createTableIfNotExists(connectionSource, ParadaProgramada.class);
            TableUtils.createTable(connectionSource, Parada.class);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }

    @Override
    public int getUpgradeVersion() {
        return 5;
    }
}
