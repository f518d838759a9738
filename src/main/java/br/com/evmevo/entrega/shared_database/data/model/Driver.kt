package br.com.evmevo.entrega.shared_database.data.model

/**
 * Equality includes id, so a copy with id 0 never equals one with another id.
 */
data class Driver(
    val id: Long = 0,
    val externalId: Long,
    val businessId: Long,
    val name: String
)
