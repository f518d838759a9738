/*
 * Immutable route record tying a driver id to one DistributionCenter.
 */
package br.com.evmevo.entrega.digital_signature.domain.model

data class Route(
    val businessId: Long,
    val driverId: Long,
    val distributionCenter: DistributionCenter
)
