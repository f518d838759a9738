package br.com.evmevo.entrega.core.database.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import br.com.evmevo.entrega.core.common.AndroidUtils;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.communication.request.GerarBackupBanco;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public abstract class BaseDatabase extends OrmLiteSqliteOpenHelper {

	/**
	 * Set only by the constructor. The static exportDatabase depends on it, so an instance must
	 * exist before exporting.
	 */
	private static Context context;

	protected BaseDatabase(Context context) throws Exception {
		super(context, getDatabaseName(context), null, getDatabaseVersion(context));
		BaseDatabase.context = context;
	}

	private static String getDatabaseName(Context context) throws Exception {
		return AndroidUtils.getMetaData(context).metaData.get("database-name").toString();
	}
	/**
	 * The manifest value is parsed as an integer. A missing or non-numeric entry throws, and the
	 * helper cannot be constructed.
	 */
	private static int getDatabaseVersion(Context context) throws Exception {
		return new Integer(AndroidUtils.getMetaData(context).metaData.get("database-version").toString());
	}
	/**
	 * The backup name is appended directly to filePath, so filePath must end with a separator. An
	 * IOException is logged and then rethrown to the caller.
	 */
	public static void exportDatabase(String filePath) throws Exception {
		// default location of the application's database file
		String DB_FILE_PATH = "data/data/" + context.getPackageName() + "/databases/" +getDatabaseName(context);
		File file = new File(DB_FILE_PATH);
		String fileName = GerarBackupBanco.getDatabaseFileName(context, "_backup");
		try (FileInputStream fis = new FileInputStream(file)) {
			try (FileOutputStream output = new FileOutputStream(filePath + fileName)) {
				GerarBackupBanco.createBackupFile(fis, output);
			}
		} catch (IOException e) {
			ExceptionFormaterUtil.toLog(e);
			throw e;
		}
	}

	protected abstract List<DatabaseUpgrade> getDatabaseUpgrades();
	/**
	 * A fresh database runs every step in list order, whatever its version. An exception is logged
	 * and rethrown, and the steps after the failing one are skipped.
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			for (DatabaseUpgrade databaseUpgrade : getDatabaseUpgrades()) {
				databaseUpgrade.upgradeDatabase(db, connectionSource);
			}
		} catch (Exception e) {
			ExceptionFormaterUtil.toLog(e);
			throw new RuntimeException(e);
		}
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			for (DatabaseUpgrade databaseUpgrade : getDatabaseUpgrades()) {
				// A step runs when oldVersion < version <= newVersion. For example, old 3 and new
				// 5 run the steps for 4 and 5 in list order, so the list must be ascending. A
				// failure stops the remaining steps and is rethrown after logging.
				if (databaseUpgrade.getUpgradeVersion() > oldVersion && databaseUpgrade.getUpgradeVersion() <= newVersion) {
					databaseUpgrade.upgradeDatabase(db, connectionSource);
				}
			}
		} catch (Exception e) {
			ExceptionFormaterUtil.toLog(e);
			throw new RuntimeException(e);
		}
	}

}
