/*
 * Maps the transfer object field by field onto an Asset entity and hands it to the DAO to persist.
 */
package br.com.evmevo.entrega.repository

import br.com.evmevo.entrega.model.dto.AtivoDeGiroComodatoTemporarioDto
import br.com.evmevo.entrega.shared_database.data.database.dao.AssetDAO
import br.com.evmevo.entrega.shared_database.data.model.Asset
import java.math.BigDecimal

class AssetRepositoryImpl(private val dao: AssetDAO) : AssetRepository {

    override suspend fun saveAsset(ativoGiro: AtivoDeGiroComodatoTemporarioDto) {
        with(ativoGiro) {
            dao.persist(
                Asset(
                    externalId = codigoAtivoGiro,
                    businessId = codigoAtivoGiroNegocio,
                    description = descricao,
                    unitOfMeasurement = unidade,
                    capacity = capacidade,
                    value = BigDecimal(valor)
                )
            )
        }
    }
}
