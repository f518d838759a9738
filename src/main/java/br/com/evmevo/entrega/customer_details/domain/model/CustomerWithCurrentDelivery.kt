/*
 * Plain data class, with no Room annotations, combining a customer's name, address, contact and
 * sales fields with a non-null list of exchanges, where each scalar except id may be null.
 */
package br.com.evmevo.entrega.customer_details.domain.model

data class CustomerWithCurrentDelivery(
        val id: Long,
        val name: String?,
        val contactName: String?,
        val phoneNumber1: String?,
        val phoneNumber2: String?,
        val phoneNumber3: String?,
        val cellPhoneNumber: String?,
        val address: String?,
        val area: String?,
        val city: String?,
        val seller: String?,
        val supervisor: String?,
        val referencePoint: String?,
        val exchanges: List<br.com.evmevo.entrega.customer_details.domain.model.Exchange>)
