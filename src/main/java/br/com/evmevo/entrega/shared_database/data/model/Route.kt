package br.com.evmevo.entrega.shared_database.data.model

/**
 * Only distributionCenterId may be null; every other id except the defaulted id is required.
 */
data class Route(
    val id: Long = 0,
    val externalId: Long,
    val businessId: Long,
    val driverId: Long,
    val distributionCenterId: Long?
)
