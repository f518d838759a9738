/*
 * Contract for building a domain Route from a stored route, its driver and a distribution center,
 * any of which may be absent.
 */
package br.com.evmevo.entrega.temporary_lending.data.transform

import br.com.evmevo.entrega.shared_database.data.model.DistributionCenter
import br.com.evmevo.entrega.shared_database.data.model.Driver
import br.com.evmevo.entrega.temporary_lending.domain.model.Route

interface RouteTransform {

    fun transform(from: br.com.evmevo.entrega.shared_database.data.model.Route?, driver: Driver?, distributionCenter: DistributionCenter?): Route?
}
