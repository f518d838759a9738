/*
 * Stores distribution centers through a DAO and reads them back. saveDistributionCenter copies the
 * business-unit DTO's company and corporate branch codes, company name, address, city, state and
 * CNPJ into a DistributionCenter entity and persists it. findByCompanyAndBranch passes both codes
 * straight to the DAO and returns its nullable result unchanged.
 */
package br.com.evmevo.entrega.repository

import br.com.evmevo.entrega.model.dto.UnidadeNegocioDto
import br.com.evmevo.entrega.shared_database.data.database.dao.DistributionCenterDAO
import br.com.evmevo.entrega.shared_database.data.model.DistributionCenter

class DistributionCenterRepositoryImpl(
    private val dao: DistributionCenterDAO
) : DistributionCenterRepository {

    override suspend fun saveDistributionCenter(unidadeNegocio: UnidadeNegocioDto) {
        dao.persist(
            DistributionCenter(
                companyId = unidadeNegocio.codigoEmpresa,
                branchId = unidadeNegocio.codigoFilialCorp,
                companyName = unidadeNegocio.razaoSocial,
                address = unidadeNegocio.endereco,
                city = unidadeNegocio.cidade,
                state = unidadeNegocio.estado,
                identificationNumber = unidadeNegocio.cnpj
            )
        )
    }

    override suspend fun findByCompanyAndBranch(
        companyId: String,
        branchId: String
    ): DistributionCenter? {
        return dao
            .findByCompanyAndBranch(companyId, branchId)
    }
}
