/*
 * Contract for converting a non-null lending-domain customer into the digital-signature module's
 * customer.
 */
package br.com.evmevo.entrega.temporary_lending.data.transform

import br.com.evmevo.entrega.temporary_lending.domain.model.Customer
import br.com.evmevo.entrega.digital_signature.domain.model.Customer as DigitalSignatureCustomer

interface DigitalSignatureCustomerTransform {

    fun transform(from: Customer): DigitalSignatureCustomer
}
