/*
 * Stores HiveModuleLocalEntity rows through the ORM DAO that the inherited ormDaoProvider returns
 * for that class. Both methods end in a plain create call per entity and return nothing.
 */
package br.com.evmevo.entrega.core.database.dao

import br.com.evmevo.entrega.core.database.dao.interfaces.BaseDaoImpl
import br.com.evmevo.entrega.core.database.dao.interfaces.IORMLiteDatabase
import br.com.evmevo.entrega.model.HiveModuleLocalEntity

class HiveModuleDao(databaseProvider: IORMLiteDatabase, factory: DaoFactory)
    : BaseDaoImpl<HiveModuleLocalEntity>(databaseProvider, factory), IHiveModuleDao{

    override fun insert(hiveModuleLocalEntity: HiveModuleLocalEntity) {
        ormDaoProvider.getORMDao(HiveModuleLocalEntity::class.java)
            .create(hiveModuleLocalEntity)
    }

    override fun insertAll(hiveModuleLocalEntityList: List<HiveModuleLocalEntity>) {
        val daoHiveModuleLocal = ormDaoProvider.getORMDao(HiveModuleLocalEntity::class.java)

        // Each entity gets its own create call, with no batch or transaction opened here, so an
        // exception stops the loop and leaves the earlier rows already created.
        hiveModuleLocalEntityList.forEach {
            daoHiveModuleLocal.create(it)
        }
    }
}
