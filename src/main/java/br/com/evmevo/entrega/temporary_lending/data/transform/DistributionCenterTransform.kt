/*
 * Contract for mapping a shared-database distribution center to the lending-domain one, with null
 * mapping to null.
 */
package br.com.evmevo.entrega.temporary_lending.data.transform

import br.com.evmevo.entrega.temporary_lending.domain.model.DistributionCenter
import br.com.evmevo.entrega.shared_database.data.model.DistributionCenter as BaseDistributionCenter

interface DistributionCenterTransform {

    fun transform(from: BaseDistributionCenter?): DistributionCenter?
}
