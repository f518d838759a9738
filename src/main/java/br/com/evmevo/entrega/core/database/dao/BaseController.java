/*
 * Base for classes that need an Android Context and an ORMLite database helper. The helper comes
 * from the constructor or from openDatabase, and both DAO getters need it to be present.
 * openDatabase and releaseDatabase bracket a unit of work that shares one helper.
 */
package br.com.evmevo.entrega.core.database.dao;

import android.content.Context;

import br.com.evmevo.entrega.core.common.AndroidUtils;
import br.com.evmevo.entrega.core.database.BaseModel;
import br.com.evmevo.entrega.core.database.EntregaFacilDatabase;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

public abstract class BaseController {
	private BaseDatabase database;
	private Context context;

	public BaseController(Context context) throws Exception {
		this.context = context;
	}
	public BaseController(Context context, BaseDatabase database) throws Exception{
		this.context = context;
		this.database = database;
	}

	/**
	 * Throws unless the helper was given to the constructor or openDatabase ran first.
	 * getControllerDAO below behaves the same way.
	 */
	public <Entity extends BaseModel> Dao<Entity, Long> getORMDao(Class<Entity> clazz) throws Exception {
		if(database == null)
			throw new Exception("Conexão com o banco não foi iniciada.");
		return this.database.getDao(clazz);
	}
	public <Entity extends BaseModel> Dao<Entity, Long> getControllerDAO(Class<Entity> clazz) throws Exception {
		if(database == null)
			throw new Exception("Conexão com o banco não foi iniciada.");
		return this.database.getDao(clazz);
	}
	public BaseDatabase getDatabase(){
		return this.database;
	}
	public Context getContext(){
		return this.context;
	}
	/**
	 * Acquires the helper only when none is held, so repeated calls take just one helper
	 * reference.
	 */
	public void openDatabase() throws Exception{
		if(database == null) {
			Class<EntregaFacilDatabase> clazz = EntregaFacilDatabase.class;
			this.database = OpenHelperManager.getHelper(context, clazz);
		}
	}
	/**
	 * Drops the reference before releasing it. Because of the null check, a second call does
	 * nothing, and each acquisition is matched by only one releaseHelper.
	 */
	public void releaseDatabase() throws Exception{
		if(database != null) {
			this.database = null;
			OpenHelperManager.releaseHelper();
		}
	}
	private String getDatabaseClass(Context context) throws Exception {
		return AndroidUtils.getMetaData(context).metaData.get("database-class-name").toString();
	}
}
