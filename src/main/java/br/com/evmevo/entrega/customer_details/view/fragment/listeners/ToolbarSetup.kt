/*
 * Lets a fragment pass a title string to whatever implements this interface.
 */
package br.com.evmevo.entrega.customer_details.view.fragment.listeners

interface ToolbarSetup {
    fun setTitle(title: String)
}
