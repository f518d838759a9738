/*
 * Creates the Log table through ORMLite as the schema step numbered 2. LoggerDatabase runs this
 * step from onCreate on every new database, and from onUpgrade only when 2 falls in the version
 * range being crossed.
 */
package br.com.evmevo.entrega.core.logger;

import android.database.sqlite.SQLiteDatabase;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.database.dao.DatabaseUpgrade;
import br.com.evmevo.entrega.model.Log;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

public class LogUpgradeV1 extends DatabaseUpgrade {
    @Override
    public void upgradeDatabase(SQLiteDatabase database, ConnectionSource connectionSource) throws Exception {
        // A failure is logged and rethrown, so database creation does not carry on without the table.
        try {
            TableUtils.createTable(connectionSource, Log.class);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
            throw e;
        }
    }

    @Override
    public int getUpgradeVersion() {
        // Compared in LoggerDatabase.onUpgrade, where the step runs when oldVersion < 2 <=
        // newVersion, e.g. going from 1 to 2.
        return 2;
    }
}
