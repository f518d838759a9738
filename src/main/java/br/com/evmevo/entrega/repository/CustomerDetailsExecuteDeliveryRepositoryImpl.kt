/*
 * Makes the same route controller call as the collection variant, with a null second argument, but
 * success passes 0 and failure passes 1.
 */
package br.com.evmevo.entrega.repository

import br.com.evmevo.entrega.customer_details.domain.repository.ExecuteVisitReasonRepository
import br.com.evmevo.entrega.view.new_rota_fragment.RotaViewController

class CustomerDetailsExecuteDeliveryRepositoryImpl(
        private var rotaViewController: RotaViewController
) : ExecuteVisitReasonRepository {
    override fun succeedAtVisitReasonExecution(deliveryId: Long) =
            rotaViewController.onClickBtnEntregar(deliveryId, null, 0)

    override fun failAtVisitReasonExecution(deliveryId: Long) =
            rotaViewController.onClickBtnEntregar(deliveryId, null, 1)
}
