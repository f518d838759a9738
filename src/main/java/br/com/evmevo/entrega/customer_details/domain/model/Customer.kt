/*
 * Room entity for the customer table, keyed by id, with a business id plus contact, phone,
 * location, seller, supervisor and reference point fields that may all be null.
 */
package br.com.evmevo.entrega.customer_details.domain.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "customer")
data class Customer(
    @PrimaryKey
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
