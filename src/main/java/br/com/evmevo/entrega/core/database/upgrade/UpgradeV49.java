/*
 * Schema step 49 adds the HORARIO_INICIO_RETORNO and HORARIO_FIM_RETORNO columns to ENTREGA and
 * two columns to ENVIO_TAXA_DESCARGA. It then creates the Pedagio and Financeiro tables from their
 * ORMLite mappings. Every statement has its own try, so one failure is logged and the rest still
 * run.
 */
package br.com.evmevo.entrega.core.database.upgrade;

import android.database.sqlite.SQLiteDatabase;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.DatabaseUpgrade;
import br.com.evmevo.entrega.model.Financeiro;
import br.com.evmevo.entrega.model.Pedagio;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

public class UpgradeV49 extends DatabaseUpgrade {

    @Override
    public void upgradeDatabase(SQLiteDatabase database, ConnectionSource connectionSource) throws Exception {

        LoggerDados.gravaLog("Database Upgrade executando V" + getUpgradeVersion(), "Info", getClass());

        try{
            // Rows already stored get NULL for the new VARCHAR columns, since no DEFAULT is given.
            database.execSQL( "ALTER TABLE ENTREGA ADD COLUMN HORARIO_INICIO_RETORNO VARCHAR");
        }catch(Exception e){
            ExceptionFormaterUtil.toLog(e);
        }

        try{
            database.execSQL( "ALTER TABLE ENTREGA ADD COLUMN HORARIO_FIM_RETORNO VARCHAR");
        }catch(Exception e){
            ExceptionFormaterUtil.toLog(e);
        }

        try{
            database.execSQL( "ALTER TABLE ENVIO_TAXA_DESCARGA ADD COLUMN DATA VARCHAR");
        }catch(Exception e){
            ExceptionFormaterUtil.toLog(e);
        }

        try{
            database.execSQL( "ALTER TABLE ENVIO_TAXA_DESCARGA ADD COLUMN NOME_CLIENTE VARCHAR");
        }catch(Exception e){
            ExceptionFormaterUtil.toLog(e);
        }

        try{
            // createTable does not use IF NOT EXISTS. If the table is already present this throws,
            // the error is logged, and the existing table and its rows are kept.
            TableUtils.createTable(connectionSource, Pedagio.class);
        }catch(Exception e){
            ExceptionFormaterUtil.toLog(e);
        }

        try{
            // This runs even when the Pedagio creation above failed, because the two tables are
            // created in separate tries.
            TableUtils.createTable(connectionSource, Financeiro.class);
        }catch(Exception e){
            ExceptionFormaterUtil.toLog(e);
        }

    }

    @Override
    public int getUpgradeVersion() {
        return 49;
    }
}
