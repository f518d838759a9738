/*
 * Schema step numbered 24 that repeats the work of UpgradeV23 in the opposite order. It creates
 * the Evento table, then adds TIPO_EVENTO and DATA_DESLIGAMENTO to OCORRENCIA, and each part only
 * logs its errors.
 */
package br.com.evmevo.entrega.core.database.upgrade;

import android.database.sqlite.SQLiteDatabase;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.DatabaseUpgrade;
import br.com.evmevo.entrega.model.Evento;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

public class UpgradeV24 extends DatabaseUpgrade {

    @Override
    public int getUpgradeVersion() {
        return 24;
    }

    @Override
    public void upgradeDatabase(SQLiteDatabase db, ConnectionSource connectionSource) throws Exception {
        LoggerDados.gravaLog("Database Upgrade executando V24","Info", getClass());

        try {
            // On a database where UpgradeV23 already ran, this create throws because Evento
            // exists. The first ALTER below then throws on the duplicate column and skips the
            // second. Both errors are only logged, and the step returns normally.
            TableUtils.createTable(connectionSource, Evento.class);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }

        try{
            db.execSQL("ALTER TABLE OCORRENCIA ADD COLUMN TIPO_EVENTO INTEGER");
            db.execSQL("ALTER TABLE OCORRENCIA ADD COLUMN DATA_DESLIGAMENTO VARCHAR");
        }catch (Exception e){
            ExceptionFormaterUtil.toLog(e);
        }
    }
}
