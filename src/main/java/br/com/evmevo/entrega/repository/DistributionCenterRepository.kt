/*
 * Contract for storing a business unit as a distribution center and finding one by company and
 * branch codes.
 */
package br.com.evmevo.entrega.repository

import br.com.evmevo.entrega.model.dto.UnidadeNegocioDto
import br.com.evmevo.entrega.shared_database.data.model.DistributionCenter

interface DistributionCenterRepository {

    suspend fun saveDistributionCenter(unidadeNegocio: UnidadeNegocioDto)

    suspend fun findByCompanyAndBranch(companyId: String, branchId: String): DistributionCenter?
}
