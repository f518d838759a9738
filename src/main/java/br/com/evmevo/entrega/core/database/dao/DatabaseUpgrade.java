/*
 * One schema step tagged with a version: BaseDatabase runs every step on create, and on upgrade
 * runs those whose version lies in (old, new].
 */
package br.com.evmevo.entrega.core.database.dao;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

public abstract class DatabaseUpgrade {
	public abstract int getUpgradeVersion();
	public abstract void upgradeDatabase(SQLiteDatabase database, ConnectionSource connectionSource) throws Exception;
}
