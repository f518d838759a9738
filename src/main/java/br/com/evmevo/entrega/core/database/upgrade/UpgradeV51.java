/*
 * Schema step 51 creates the MaterialCarregado table and adds one column each to NOTA_FISCAL and
 * MOTIVO_ESTADIA. Every step is wrapped on its own, so errors are logged instead of rethrown.
 */
package br.com.evmevo.entrega.core.database.upgrade;

import android.database.sqlite.SQLiteDatabase;

import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.DatabaseUpgrade;
import br.com.evmevo.entrega.model.MaterialCarregado;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

public class UpgradeV51 extends DatabaseUpgrade {

    @Override
    public void upgradeDatabase(SQLiteDatabase database, ConnectionSource connectionSource) throws Exception {

        LoggerDados.gravaLog("Database Upgrade executando V" + getUpgradeVersion(), "Info", getClass());

        try{
            TableUtils.createTable(connectionSource, MaterialCarregado.class);
        }catch(Exception e){
            // A failed table creation is logged at "Error" level, while the ALTER failures below
            // go out as "Info".
            LoggerDados.gravaLog("Database Upgrade error:"+e.getMessage(), "Error", getClass());
        }

        try{
            database.execSQL( "ALTER TABLE NOTA_FISCAL ADD COLUMN CONDICAO_PAGAMENTO VARCHAR");
        }catch(Exception e){
            LoggerDados.gravaLog("Database Upgrade : "+e.getMessage(), "Info", getClass());
        }

        try{
            // SMALLINT has INTEGER affinity in SQLite, so the column holds whole numbers, and
            // existing rows get NULL.
            database.execSQL( "ALTER TABLE MOTIVO_ESTADIA ADD COLUMN MOTIVO_CLIENTE SMALLINT");
        }catch(Exception e){
            LoggerDados.gravaLog("Database Upgrade : "+e.getMessage(), "Info", getClass());
        }

    }

    @Override
    public int getUpgradeVersion() {
        return 51;
    }
}
