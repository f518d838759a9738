/*
 * Contract for storing HiveModuleLocalEntity records one at a time or as a list.
 */
package br.com.evmevo.entrega.core.database.dao

import br.com.evmevo.entrega.model.HiveModuleLocalEntity

interface IHiveModuleDao{
    fun insert(hiveModuleLocalEntity: HiveModuleLocalEntity)
    fun insertAll(hiveModuleLocalEntityList: List<HiveModuleLocalEntity>)
}
