/*
 * Schema step 46 adds the DATA_GPS and IMEI columns to OCORRENCIA. Each ALTER sits in its own try,
 * so if one fails, for example because the column already exists, the error is logged and the
 * other still runs.
 */
package br.com.evmevo.entrega.core.database.upgrade;

import android.database.sqlite.SQLiteDatabase;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.DatabaseUpgrade;

import com.j256.ormlite.support.ConnectionSource;

public class UpgradeV46 extends DatabaseUpgrade {

    @Override
    public void upgradeDatabase(SQLiteDatabase database, ConnectionSource connectionSource) throws Exception {

        LoggerDados.gravaLog("Database Upgrade executando V" + getUpgradeVersion(), "Info", getClass());

        try{
            // VARCHAR gives the column TEXT affinity in SQLite, and rows already present get NULL.
            database.execSQL( "ALTER TABLE OCORRENCIA ADD COLUMN DATA_GPS VARCHAR");
        }catch(Exception e){
            ExceptionFormaterUtil.toLog(e);
        }

        try{
            database.execSQL( "ALTER TABLE OCORRENCIA ADD COLUMN IMEI VARCHAR");
        }catch(Exception e){
            ExceptionFormaterUtil.toLog(e);
        }

    }

    @Override
    public int getUpgradeVersion() {
        return 46;
    }
}
