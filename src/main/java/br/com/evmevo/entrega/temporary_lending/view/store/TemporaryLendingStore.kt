/*
 * Holds the temporary lending screen's state, a single optional delivery, and updates it through
 * intents. actionLoadDelivery sends a loading-on intent, then the load intent, then a loading-off
 * intent; resolveIntent routes the load intent to reducerLoadDelivery, which fetches the delivery
 * through the use case and writes it into state.
 */
package br.com.evmevo.entrega.temporary_lending.view.store

import br.com.evmevo.entrega.core.mvi.MVI
import br.com.evmevo.entrega.temporary_lending.domain.model.Delivery
import br.com.evmevo.entrega.temporary_lending.domain.usecase.FetchDeliveryDataUseCaseImpl

import kotlinx.coroutines.Job

class TemporaryLendingStore(private val deliveryUseCase: FetchDeliveryDataUseCaseImpl):

    MVI.Store<TemporaryLendingStore.Data, TemporaryLendingStore.Intent>() {

    data class Data(
        val delivery: Delivery? = null
    )

    sealed class Intent : MVI.Store.Intent() {
        class LoadDeliveryIntent(val deliveryId: Long) : Intent()
    }

    override fun initialData() = Data()

    override suspend fun resolveIntent(intent: Intent) = when (intent) {
        is Intent.LoadDeliveryIntent -> reducerLoadDelivery(intent)
    }

    suspend fun reducerLoadDelivery(intent: Intent.LoadDeliveryIntent) {
        // When the use case returns null, setState is not called, so any delivery already in state
        // stays.
        produceReducer { setState ->
            deliveryUseCase.fetchDeliveryData(intent.deliveryId)?.let { delivery ->
                setState(state.copy(data = state.data.copy(delivery = delivery)))
            }
        }
    }

    fun actionLoadDelivery(deliveryId: Long): Job = produceAction { sendIntent ->
        sendIntent(MVI.Store.Intent.LoadingIntent(true))
        sendIntent(Intent.LoadDeliveryIntent(deliveryId))
        sendIntent(MVI.Store.Intent.LoadingIntent(false))
    }

}
