/*
 * Maps numeric exchange status codes to a string resource for the status label and a color
 * resource for its text. Several codes share a label and color: codes 0, 6 and 8 all show the
 * error text in the negative color.
 */
package br.com.evmevo.entrega.customer_details.view.enum_

import br.com.evmevo.entrega.customer_details.R

enum class ExchangeStatus(val id: Int,
                          val description: Int,
                          val statusColorId: Int) {

    ERROR_SENDING_REQUEST(0, R.string.request_status_error, R.color.negative_status),
    REQUEST_SENT(1, R.string.request_status_pending, R.color.neutral_status),
    REQUEST_APPROVED(2, R.string.request_status_approved, R.color.positive_status),
    REQUEST_DISAPPROVED(3, R.string.request_status_disapproved, R.color.negative_status),
    GENERATING_REQUEST(4, R.string.request_status_generating_request, R.color.neutral_status),
    INVOICE_EMISSION(5, R.string.request_status_e_invoice, R.color.neutral_status),
    ERROR_UPDATING_STATUS(6, R.string.request_status_error, R.color.negative_status),
    STATUS_UPDATE_SENT(7, R.string.request_status_pending, R.color.neutral_status),
    ERROR_UPDATING_STATUS_AT_PARTNER(8, R.string.request_status_error, R.color.negative_status);

    companion object {
        /**
         * The map is built once from every entry, keyed by id. fromInt returns null for a code
         * that has no entry, such as 9.
         */
        private val map = values().associateBy(ExchangeStatus::id)
        fun fromInt(type: Int) = map[type]
    }
}
