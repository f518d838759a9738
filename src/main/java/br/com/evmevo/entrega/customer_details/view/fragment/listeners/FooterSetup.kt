/*
 * Lets a screen set the text and the click actions of the delivery and refuse buttons.
 */
package br.com.evmevo.entrega.customer_details.view.fragment.listeners

interface FooterSetup {
    fun setDeliveryButtonText(text: String)

    fun setRefuseButtonText(text: String)

    fun setDeliveryButtonClickListener(listener: () -> Unit)

    fun setRefuseButtonClickListener(listener: () -> Unit)
}
