/*
 * Contract for inserting a single Kpi or a list of Kpi.
 */
package br.com.evmevo.entrega.core.database.dao

import br.com.evmevo.entrega.model.Kpi

interface IKpiDao {
    fun inserir(kpi: Kpi)
    fun inserirTodos(kpis: List<Kpi>)
}
