/*
 * Schema step 54 adds two columns to NOTA_FISCAL, creates the DocumentoComodato, ItemRecolha and
 * AtivoDeGiro tables from their ORMLite mappings, and adds one column to OCORRENCIA. Each
 * statement has its own try, so a failure in one, such as a table or column that already exists,
 * is logged and the later statements still run.
 */
package br.com.evmevo.entrega.core.database.upgrade;

import android.database.sqlite.SQLiteDatabase;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.DatabaseUpgrade;
import br.com.evmevo.entrega.model.AtivoDeGiro;
import br.com.evmevo.entrega.model.DocumentoComodato;
import br.com.evmevo.entrega.model.ItemRecolha;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

public class UpgradeV54 extends DatabaseUpgrade {

    @Override
    public void upgradeDatabase(SQLiteDatabase database, ConnectionSource connectionSource) throws Exception {

        LoggerDados.gravaLog("Database Upgrade executando V" + getUpgradeVersion(), "Info", getClass());

        try{
            database.execSQL( "ALTER TABLE NOTA_FISCAL ADD COLUMN CODIGO_NF_VINCULADO INTEGER");
        }catch(Exception e){
            ExceptionFormaterUtil.toLog(e);
        }

        try{
            // SMALLINT takes INTEGER affinity in SQLite, and existing rows get NULL here.
            database.execSQL( "ALTER TABLE NOTA_FISCAL ADD COLUMN NECESSITA_ETIQUETA SMALLINT");
        }catch(Exception e){
            ExceptionFormaterUtil.toLog(e);
        }

        try{
            TableUtils.createTable(connectionSource, DocumentoComodato.class);
        }catch(Exception e){
            ExceptionFormaterUtil.toLog(e);
        }

        try {
            // Failures of these two table creations are logged as an "Error" line with only the
            // message. The other steps hand the whole exception to ExceptionFormaterUtil.
            TableUtils.createTable(connectionSource, ItemRecolha.class);
        } catch (Exception e) {
            LoggerDados.gravaLog("Database Upgrade error:"+e.getMessage(), "Error", getClass());
        }

        try {
            TableUtils.createTable(connectionSource, AtivoDeGiro.class);
        } catch (Exception e) {
            LoggerDados.gravaLog("Database Upgrade error:"+e.getMessage(), "Error", getClass());
        }


        try {
            // This runs last and on its own, so it still executes if any table creation above
            // failed.
            database.execSQL( "ALTER TABLE OCORRENCIA ADD COLUMN COD_MOTIVO_NAO_RECOLHA SMALLINT");
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }

    }

    @Override
    public int getUpgradeVersion() {
        return 54;
    }
}
