/*
 * Maps each view-level visit reason to its domain VisitReason and to the string resource ids for
 * its positive action, negative action and confirmation message.
 */
package br.com.evmevo.entrega.customer_details.view.model

import br.com.evmevo.entrega.customer_details.R

/**
 * The dialog fragment stores a constant's name and rebuilds it with valueOf, so renaming a
 * constant breaks arguments saved under the old name.
 */
enum class VisitReason(
    val type: br.com.evmevo.entrega.customer_details.domain.model.VisitReason,
    val positiveActionText: Int,
    val negativeActionText: Int,
    val positiveMessage: Int
) {
    DELIVER(
        br.com.evmevo.entrega.customer_details.domain.model.VisitReason.DELIVER,
        R.string.deliver,
        R.string.giveBack,
        R.string.confirm_delivery_customer_name
    ),
    COLLECT(
        br.com.evmevo.entrega.customer_details.domain.model.VisitReason.COLLECT,
        R.string.collect,
        R.string.doNotCollect,
        R.string.confirm_collect_customer_name
    )
}
