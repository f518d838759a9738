/*
 * Contract for turning a stored invoice into a domain Invoice.
 */
package br.com.evmevo.entrega.temporary_lending.data.transform

import br.com.evmevo.entrega.temporary_lending.domain.model.Invoice

interface InvoiceTransform {

    fun transform(from: br.com.evmevo.entrega.shared_database.data.model.Invoice): Invoice
}
