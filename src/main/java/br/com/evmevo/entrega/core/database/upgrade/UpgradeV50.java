/*
 * Schema step 50 adds one column to NOTA_FISCAL and three to OCORRENCIA. Each ALTER is in its own
 * try, so a failed ALTER does not stop the others.
 */
package br.com.evmevo.entrega.core.database.upgrade;

import android.database.sqlite.SQLiteDatabase;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.DatabaseUpgrade;

import com.j256.ormlite.support.ConnectionSource;

public class UpgradeV50 extends DatabaseUpgrade {

    @Override
    public void upgradeDatabase(SQLiteDatabase database, ConnectionSource connectionSource) throws Exception {

        LoggerDados.gravaLog("Database Upgrade executando V" + getUpgradeVersion(), "Info", getClass());

        try{
            // The DEFAULT clause makes SQLite store the declared default, instead of NULL, in rows
            // that existed before the column was added.
            database.execSQL( "ALTER TABLE NOTA_FISCAL ADD COLUMN ENDERECO_ANEXO_EVIDENCIA_TROCA VARCHAR DEFAULT ''");
        }catch(Exception e){
            // Failures here are recorded as an "Info" line holding only the exception message. The
            // last step instead passes the whole exception to ExceptionFormaterUtil.
            LoggerDados.gravaLog("Database Upgrade : "+e.getMessage(), "Info", getClass());
        }

        try{
            database.execSQL( "ALTER TABLE OCORRENCIA ADD COLUMN CODIGO INTEGER");
        }catch(Exception e){
            LoggerDados.gravaLog("Database Upgrade : "+e.getMessage(), "Info", getClass());
        }

        try{
            database.execSQL( "ALTER TABLE OCORRENCIA ADD COLUMN IMAGEM VARCHAR");
        }catch(Exception e){
            LoggerDados.gravaLog("Database Upgrade : "+e.getMessage(), "Info", getClass());
        }

        try{
            database.execSQL( "ALTER TABLE OCORRENCIA ADD COLUMN LISTA_ORDENACAO VARCHAR");
        }catch(Exception e){
            ExceptionFormaterUtil.toLog(e);
        }


    }

    @Override
    public int getUpgradeVersion() {
        return 50;
    }
}
