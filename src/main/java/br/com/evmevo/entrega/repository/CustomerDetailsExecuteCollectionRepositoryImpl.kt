/*
 * Reports a visit's outcome by reusing the route controller's delivery button action with a null
 * second argument: success passes 2 and failure passes 3.
 */
package br.com.evmevo.entrega.repository

import br.com.evmevo.entrega.customer_details.domain.repository.ExecuteVisitReasonRepository
import br.com.evmevo.entrega.view.new_rota_fragment.RotaViewController

class CustomerDetailsExecuteCollectionRepositoryImpl(
        private var rotaViewController: RotaViewController
) : ExecuteVisitReasonRepository {
    override fun succeedAtVisitReasonExecution(deliveryId: Long) =
            rotaViewController.onClickBtnEntregar(deliveryId, null, 2)

    override fun failAtVisitReasonExecution(deliveryId: Long) =
            rotaViewController.onClickBtnEntregar(deliveryId, null, 3)
}
