/*
 * Room entity for table Changed_Customer, holding a customer's editable phone and reference point
 * fields keyed by id.
 */
package br.com.evmevo.entrega.customer_details.domain.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "Changed_Customer")
data class ChangedCustomer(
    @PrimaryKey
    val id: Long,
    val phoneNumber1: String?,
    val phoneNumber2: String?,
    val phoneNumber3: String?,
    val cellPhoneNumber: String?,
    val referencePoint: String?
) {

    /**
     * Uses reflection over declared fields and skips id and synthetic ones, so a non-null value
     * counts as a change and an all-null row gives false.
     */
    fun hasAnyChange() : Boolean {
        val fields = this::class.java.declaredFields

        fields.forEach {
            if (!it.isSynthetic && it.name != "id" && it.get(this) != null) {
                return true
            }
        }

        return false
    }
}
