/*
 * Lets a dialog report a successful action to its host, along with a message to show.
 */
package br.com.evmevo.entrega.customer_details.view.fragment.listeners

interface DialogFragmentListener {
    fun onSuccessfully(message: String)
}
