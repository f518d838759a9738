/*
 * Builds intents for screens handled inside this app. Each factory takes a fixed action string,
 * limits the intent to the caller's own package, and adds the screen's arguments as extras under
 * upper-case keys that the receiving screen must read back.
 */
package br.com.evmevo.entrega.actions

import android.content.Context
import android.content.Intent

object Actions {

    /**
     * Setting the package keeps the action from resolving to components of other installed apps.
     */
    private fun internalIntent(context: Context, action: String): Intent {
        return Intent(action).setPackage(context.packageName)
    }

    fun openPayments(context: Context, map: String, merchant: String, merchantName: String) = internalIntent(context, "action.payments.open").apply {
        putExtra("MAP", map)
        putExtra("MERCHANT", merchant)
        putExtra("MERCHANT_NAME", merchantName)
    }

    fun openCustomerDetails(context: Context, deliveryId: Long, visitReason: String, externalId: String?) = internalIntent(context, "action.customer_details.open").apply{
        putExtra("DELIVERY_ID", deliveryId)
        putExtra("VISIT_REASON", visitReason)
        putExtra("EXTERNAL_ID", externalId)
    }

    fun openTemporaryLending(context: Context, deliveryId: Long) = internalIntent(context, "action.temporaryLending.open").apply {
        putExtra("DELIVERY_ID", deliveryId)
    }

}
