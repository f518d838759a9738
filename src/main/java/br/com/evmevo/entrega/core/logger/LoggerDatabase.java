/*
 * Opens the app's log SQLite database through ORMLite at a fixed path under the files folder and
 * hands out one shared helper. getHelper builds the static instance on first use and counts each
 * request. limparBase empties the Log table through that instance, so getHelper must have run
 * first. The schema comes from a list of DatabaseUpgrade steps: onCreate applies all of them, and
 * onUpgrade applies only those whose version lies in the range being crossed.
 */
package br.com.evmevo.entrega.core.logger;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.database.dao.DatabaseUpgrade;
import br.com.evmevo.entrega.model.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Log database helper, stored in the app's private files folder and shared through getHelper.
 */
public class LoggerDatabase extends OrmLiteSqliteOpenHelper {

    /**
     * Version given to the open helper and compared with each step's getUpgradeVersion in
     * onUpgrade.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String DATABASE_NAME = "/log.db";
    private static final String MDM_FOLDER = "/.ef";

    /**
     * Single shared instance, created by the first getHelper call and reused afterwards.
     */
    private static LoggerDatabase helper;
    private final static AtomicInteger usageCounter = new AtomicInteger(0);

    public LoggerDatabase(Context context) {
        // An absolute path is passed as the name, so the file lives in the app's files folder instead
        // of its database folder.
        super(context, LoggerDatabase.getLogMDMDatabasePath(), null, DATABASE_VERSION);
    }

    /**
     * Creates the hidden folder if absent, e.g. <app files folder>/.ef/log.db.
     */
    public static String getLogMDMDatabasePath() {

        String path = EntregaFacilApplication.getContext().getFilesDir().getAbsolutePath() + MDM_FOLDER;

        File dir = new File(path);

        if (!dir.exists()) {
            dir.mkdirs();
        }

        return path + DATABASE_NAME;
    }

    /**
     * Synchronized so two threads making the first call cannot build two helpers; the context is
     * used only on that first call.
     */
    public static synchronized LoggerDatabase getHelper(Context context) {

        if (helper == null)
            helper = new LoggerDatabase(context);

        usageCounter.incrementAndGet();
        return helper;
    }

    /**
     * Deletes every row of the Log table but keeps the table; an SQLException is turned into an
     * IOException without its cause.
     */
    public static void limparBase() throws IOException {
        try {
            TableUtils.clearTable(helper.getConnectionSource(), Log.class);
        } catch (SQLException e) {
            throw new IOException();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            // Every step runs whatever its version, so a new database gets the full schema; a
            // failure is logged and rethrown unchecked, which stops creation.
            for (DatabaseUpgrade upgrade : getDatabaseUpgrades())
                upgrade.upgradeDatabase(sqLiteDatabase, connectionSource);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
            throw new RuntimeException(e);
        }
    }

    /**
     * A fresh list on each call; the list order is the order in which steps run.
     */
    private List<DatabaseUpgrade> getDatabaseUpgrades() {

        List<DatabaseUpgrade> databaseUpgrades = new ArrayList<>();

        databaseUpgrades.add(new LogUpgradeV1());

        return databaseUpgrades;
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource cs, int oldVersion, int newVersion) {
        try {
            // Runs the steps with oldVersion < version <= newVersion, e.g. old 1 and new 2 runs
            // the version-2 step. A failure is logged but not rethrown, and the steps after it in
            // the list are skipped.
            for (DatabaseUpgrade upgrade : getDatabaseUpgrades())
                if (upgrade.getUpgradeVersion() > oldVersion && upgrade.getUpgradeVersion() <= newVersion)
                    upgrade.upgradeDatabase(database, cs);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }
}
