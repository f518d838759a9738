package br.com.evmevo.entrega.customer_details.domain.model

/**
 * Shares the phone and reference point field names that ChangedCustomer can change.
 */
data class Customer(
    val id: Long,
    val businessId: Long,
    val contactName: String?,
    val phoneNumber1: String?,
    val phoneNumber2: String?,
    val phoneNumber3: String?,
    val cellPhoneNumber: String?,
    val area: String?,
    val city: String?,
    val seller: String?,
    val supervisor: String?,
    val referencePoint: String?
)
