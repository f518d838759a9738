/*
 * Schema step numbered 4. It creates the ConfiguracaoPerseguicao table through ORMLite and logs
 * the failure rather than throwing if creation fails.
 */
package br.com.evmevo.entrega.core.database.upgrade;

import android.database.sqlite.SQLiteDatabase;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.DatabaseUpgrade;
import br.com.evmevo.entrega.position.data.ConfiguracaoPerseguicao;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

/**
 * Adiciona a tabela de configuração perseguição
 */
public class UpgradeV4 extends DatabaseUpgrade {

    public int getUpgradeVersion() {
        return 4;
    }

    public void upgradeDatabase(SQLiteDatabase database, ConnectionSource connectionSource) throws Exception {
        // This message hard-codes V4 instead of reading getUpgradeVersion, so the text and the
        // returned number must be changed together.
        LoggerDados.gravaLog("Database Upgrade executando V4", "Info", getClass());

        try {
            // Plain createTable fails on an existing table, and the catch keeps that from aborting
            // the upgrade.
            TableUtils.createTable(connectionSource, ConfiguracaoPerseguicao.class);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }
}
