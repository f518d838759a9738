/*
 * Ties a route and its driver, by business id, to an optional distribution center.
 */
package br.com.evmevo.entrega.temporary_lending.domain.model

data class Route(
    val routeBusinessId: Long,
    val driverBusinessId: Long,
    val distributionCenter: DistributionCenter?,
)
