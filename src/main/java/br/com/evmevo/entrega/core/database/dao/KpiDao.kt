/*
 * Gives create, update and delete access to Kpi rows. Every method asks ormDaoProvider for the Kpi
 * DAO again and forwards one call to it. The list insert runs one create per element.
 */
package br.com.evmevo.entrega.core.database.dao

import br.com.evmevo.entrega.core.database.dao.interfaces.BaseDaoImpl
import br.com.evmevo.entrega.core.database.dao.interfaces.IORMLiteDatabase
import br.com.evmevo.entrega.model.Kpi

class KpiDao(databaseProvider: IORMLiteDatabase, factory: DaoFactory)
    : BaseDaoImpl<Kpi>(databaseProvider, factory), IKpiDao {

    override fun inserir(kpi: Kpi) {
        ormDaoProvider.getORMDao(Kpi::class.java).create(kpi)
    }

    override fun inserirTodos(kpis: List<Kpi>) {
        val daoKpis = ormDaoProvider.getORMDao(Kpi::class.java)
        kpis.forEach { daoKpis.create(it) }
    }

    /**
     * atualizar and deletar are not part of IKpiDao, so callers need a KpiDao reference to use
     * them.
     */
    fun atualizar(kpi: Kpi) {
        ormDaoProvider.getORMDao(Kpi::class.java).update(kpi)
    }

    fun deletar(kpi: Kpi) {
        ormDaoProvider.getORMDao(Kpi::class.java).delete(kpi)
    }
}
