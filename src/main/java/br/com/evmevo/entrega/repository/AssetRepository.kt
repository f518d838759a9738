/*
 * Declares the suspending operation that stores an asset from its transfer object.
 */
package br.com.evmevo.entrega.repository

import br.com.evmevo.entrega.model.dto.AtivoDeGiroComodatoTemporarioDto

interface AssetRepository {
    suspend fun saveAsset(ativoGiro: AtivoDeGiroComodatoTemporarioDto)
}
