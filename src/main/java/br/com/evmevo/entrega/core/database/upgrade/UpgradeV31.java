/*
 * Schema step numbered 31. It creates the PosicaoAtual table through ORMLite, then reads a route
 * and, when one is found, stores its code through RotaPreferenceHelper. The two steps sit in
 * separate try blocks, so a failed table creation is logged and the route lookup still runs.
 */
package br.com.evmevo.entrega.core.database.upgrade;

import android.database.sqlite.SQLiteDatabase;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.common.RotaPreferenceHelper;
import br.com.evmevo.entrega.core.database.dao.DaoFactory;
import br.com.evmevo.entrega.core.database.dao.DatabaseUpgrade;
import br.com.evmevo.entrega.model.PosicaoAtual;
import br.com.evmevo.entrega.model.Rota;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

public class UpgradeV31 extends DatabaseUpgrade {
    public int getUpgradeVersion() {
        return 31;
    }

    public void upgradeDatabase(SQLiteDatabase db, ConnectionSource connectionSource) throws Exception {
        LoggerDados.gravaLog("Database Upgrade executando V" + getUpgradeVersion(), "Info", getClass());

        try {
            // ORMLite's createTable issues a plain CREATE TABLE, so it throws if the table already
            // exists, and the catch lets the upgrade continue.
            TableUtils.createTable(connectionSource, PosicaoAtual.class);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }

        try {

            // The route is read through DaoFactory and the application context, not through the db
            // or connectionSource passed in.
            Rota rota = DaoFactory.getInstance(EntregaFacilApplication.getContext()).getRotaDao().buscarRota(false);

            if (rota != null) {
                // A route code of 57 is stored as the text "57"; with no route found, nothing is
                // stored.
                RotaPreferenceHelper.setRotaId(String.valueOf(rota.getCodigoRota()));
            }

        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }
}
