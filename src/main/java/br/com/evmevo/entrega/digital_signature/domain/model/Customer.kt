/*
 * Holds a customer's identity and address, and turns the lending term into a due date.
 */
package br.com.evmevo.entrega.digital_signature.domain.model

import java.util.Calendar
import java.util.Date

data class Customer(
    val businessId: Long,
    val companyName: String,
    val tradingName: String,
    val distributionCenterBusinessId: String? = null,
    val address: String,
    val neighborhood: String,
    val city: String,
    val state: String,
    val identificationNumber: String,
    val daysToExpireLending: Int) {
    /**
     * Rebuilt from the current clock on every read, so two reads can differ. For example, a term
     * of 30 gives today plus 30 days, rolling over months.
     */
    val dueDateFromDaysToExpireLending: Date get() {
        val currentDate = Date()
        val calendar = Calendar.getInstance()
        calendar.time = currentDate
        val days = daysToExpireLending
        calendar.add(Calendar.DATE, days)
        return calendar.time
    }
}
