/*
 * Builds a combined customer view for one delivery. It reads the delivery, looks up the customer
 * by the delivery's customer business id, then fetches that customer's exchanges and merges all
 * three into a CustomerWithCurrentDelivery.
 */
package br.com.evmevo.entrega.customer_details.domain.usecase

import br.com.evmevo.entrega.customer_details.domain.model.CustomerWithCurrentDelivery
import br.com.evmevo.entrega.customer_details.domain.repository.CustomerLocalRepository
import br.com.evmevo.entrega.customer_details.domain.repository.DeliveryRepository
import br.com.evmevo.entrega.customer_details.domain.repository.ExchangeRepository

class LoadCustomerWithDetailsUseCaseImpl(
    private val deliveryRepository: DeliveryRepository,
    private val customerLocalRepository: CustomerLocalRepository,
    private val exchangeRepository: ExchangeRepository
) : LoadCustomerWithDetailsUseCase {

    override suspend fun getCustomerWithDetails(deliveryId: Long): CustomerWithCurrentDelivery? {
        // A missing delivery returns null without querying the other repositories.
        val delivery = deliveryRepository.getDelivery(deliveryId) ?: return null
        val customer = customerLocalRepository.getCustomerByBusinessId(delivery.customerBusinessId)
        // A missing customer also yields null, and exchanges are queried only when the customer
        // exists.
        return customer?.let {
            val exchanges = exchangeRepository.getExchangeByCustomerBusinessId(it.businessId)

            // Name and address come from the delivery record. Contact, phones, city, area, seller,
            // supervisor and reference point come from the locally stored customer.
            CustomerWithCurrentDelivery(
                id = customer.id,
                name = delivery.customerName,
                contactName = customer.contactName,
                phoneNumber1 = customer.phoneNumber1,
                phoneNumber2 = customer.phoneNumber2,
                phoneNumber3 = customer.phoneNumber3,
                cellPhoneNumber = customer.cellPhoneNumber,
                city = customer.city,
                area = customer.area,
                address = delivery.customerAddress,
                seller = customer.seller,
                supervisor = customer.supervisor,
                referencePoint = customer.referencePoint,
                exchanges = exchanges
            )
        }
    }
}
