/*
 * Contract for mapping a shared-database customer to a lending-domain customer, with null mapping
 * to null.
 */
package br.com.evmevo.entrega.temporary_lending.data.transform

import br.com.evmevo.entrega.temporary_lending.domain.model.Customer
import br.com.evmevo.entrega.shared_database.data.model.Customer as BaseCustomer

interface CustomerTransform {

    fun transform(from: BaseCustomer?): Customer?
}
