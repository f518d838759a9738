/*
 * Schema step numbered 32. It creates the TaxaDescarga and EnvioTaxaDescarga tables, adds four
 * columns to OCORRENCIA and adds one column each to ENTREGA and NOTA_FISCAL. Each of the eight
 * statements has its own try block. A statement that fails, for instance because its table or
 * column already exists, is logged and the rest still run, and none of these failures reach the
 * caller.
 */
package br.com.evmevo.entrega.core.database.upgrade;

import android.database.sqlite.SQLiteDatabase;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.DatabaseUpgrade;
import br.com.evmevo.entrega.model.EnvioTaxaDescarga;
import br.com.evmevo.entrega.model.TaxaDescarga;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

public class UpgradeV32 extends DatabaseUpgrade {
    public int getUpgradeVersion() {
        return 32;
    }

    public void upgradeDatabase(SQLiteDatabase db, ConnectionSource connectionSource) throws Exception {
        LoggerDados.gravaLog("Database Upgrade executando V" + getUpgradeVersion(), "Info", getClass());

        try {
            // createTable throws when the table already exists, and this catch absorbs that on a
            // rerun.
            TableUtils.createTable(connectionSource, TaxaDescarga.class);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }

        try {
            TableUtils.createTable(connectionSource, EnvioTaxaDescarga.class);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }

        try {
            // SQLite's ADD COLUMN leaves the new column NULL in every existing row, and VARCHAR
            // gives it TEXT affinity.
            db.execSQL("ALTER TABLE OCORRENCIA ADD COLUMN COD_MOTORISTA VARCHAR");
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }

        try {
            db.execSQL("ALTER TABLE OCORRENCIA ADD COLUMN TIPO_TAXA_DESCARGA INTEGER");
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }

        try {
            // DOUBLE maps to REAL affinity in SQLite, so both charge values added here are stored
            // as floating point.
            db.execSQL("ALTER TABLE OCORRENCIA ADD COLUMN VALOR_UNITARIO_TAXA_DESCARGA DOUBLE");
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }

        try {
            db.execSQL("ALTER TABLE OCORRENCIA ADD COLUMN VALOR_TOTAL_TAXA_DESCARGA DOUBLE");
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }

        try {
            db.execSQL("ALTER TABLE ENTREGA ADD COLUMN COD_TAXA_DESCARGA VARCHAR");
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }

        try {
            db.execSQL("ALTER TABLE NOTA_FISCAL ADD COLUMN VOLUME_CAIXA_NOTA_FISCAL DOUBLE");
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }
}
