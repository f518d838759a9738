/*
 * Holds a customer's details; the four phone fields are non-null, while the other text fields,
 * including referencePoint, may be null.
 */
package br.com.evmevo.entrega.customer_details.view.model

data class Customer(
    val id: Long,
    val name: String?,
    val contactName: String?,
    val phoneNumber1: String,
    val phoneNumber2: String,
    val phoneNumber3: String,
    val cellPhoneNumber: String,
    val address: String?,
    val area: String?,
    val city: String?,
    val seller: String?,
    val supervisor: String?,
    val referencePoint: String?
)
