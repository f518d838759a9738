/*
 * Maps a domain CustomerWithCurrentDelivery to the view's Customer model and passes a null input
 * through as null. Every field is copied unchanged except the four phone numbers, which go through
 * the injected PhoneFormat.
 */
package br.com.evmevo.entrega.customer_details.view.transform

import br.com.evmevo.entrega.core.Transform
import br.com.evmevo.entrega.core.formatting.PhoneFormat
import br.com.evmevo.entrega.customer_details.domain.model.CustomerWithCurrentDelivery
import br.com.evmevo.entrega.customer_details.view.model.Customer

class CustomerTransform(private val phoneFormat: PhoneFormat) : Transform<CustomerWithCurrentDelivery?, Customer?>() {

    /**
     * Each phone field is formatted on its own, so the result for one number does not depend on
     * the others.
     */
    override fun transform(from: CustomerWithCurrentDelivery?): Customer? {
        return from?.let {
            Customer(
                id = it.id,
                name = it.name,
                contactName = it.contactName,
                phoneNumber1 = phoneFormat.formatPhoneNumber(it.phoneNumber1),
                phoneNumber2 = phoneFormat.formatPhoneNumber(it.phoneNumber2),
                phoneNumber3 = phoneFormat.formatPhoneNumber(it.phoneNumber3),
                cellPhoneNumber = phoneFormat.formatPhoneNumber(it.cellPhoneNumber),
                address = it.address,
                area = it.area,
                city = it.city,
                seller = it.seller,
                supervisor = it.supervisor,
                referencePoint = it.referencePoint
            )
        }
    }
}
