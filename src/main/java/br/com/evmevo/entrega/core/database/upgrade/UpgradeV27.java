/*
 * Schema step numbered 27 that creates the Avaliacao, Categoria, Pergunta and Resposta tables. It
 * uses the if-not-exists form of the ORMLite create.
 */
package br.com.evmevo.entrega.core.database.upgrade;

import android.database.sqlite.SQLiteDatabase;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.DatabaseUpgrade;
import br.com.evmevo.entrega.model.Avaliacao;
import br.com.evmevo.entrega.model.Categoria;
import br.com.evmevo.entrega.model.Pergunta;
import br.com.evmevo.entrega.model.Resposta;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

public class UpgradeV27 extends DatabaseUpgrade {

    @Override
    public int getUpgradeVersion() {
        // Reports 27, which matches the V27 in this step's log message.
        return 27;
    }

    @Override
    public void upgradeDatabase(SQLiteDatabase db, ConnectionSource connectionSource) throws Exception {
        LoggerDados.gravaLog("Database Upgrade executando V27", "Info", getClass());

        // One try covers all four creates. Tables that already exist are skipped; any other
        // failure is logged and rethrown, so the version is not marked done.
        try{
            // Unlike plain createTable, this issues CREATE TABLE IF NOT EXISTS. For example, a
            // database that already has Avaliacao goes straight on to Categoria instead of leaving
            // the block.
            TableUtils.createTableIfNotExists(connectionSource, Avaliacao.class);
            TableUtils.createTableIfNotExists(connectionSource, Categoria.class);
            TableUtils.createTableIfNotExists(connectionSource, Pergunta.class);
            TableUtils.createTableIfNotExists(connectionSource, Resposta.class);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
            throw e;
        }
    }




}
