/*
 * Holds the payments list state for a screen. actionLoadPayments emits a load intent between two
 * loading flags, resolveIntent routes that intent to reducerPayments, and reducerPayments fetches
 * payments through the use case and stores them as transformed list rows.
 */
package br.com.evmevo.entrega.payments.view.store

import br.com.evmevo.entrega.core.mvi.MVI
import br.com.evmevo.entrega.payments.domain.usecase.LoadPaymentsUseCase
import br.com.evmevo.entrega.payments.view.model.PaymentItem
import br.com.evmevo.entrega.payments.view.transform.PaymentTransform

import kotlinx.coroutines.Job

class PaymentsStore(private val loadPaymentsUseCase: LoadPaymentsUseCase,
                    private val transform: PaymentTransform
) : MVI.Store<PaymentsStore.Data, PaymentsStore.Intent>() {

    /**
     * paymentsItems stays null from initialData until the first load that returns payments.
     */
    data class Data(
        val paymentsItems: List<PaymentItem>? = null
    )

    sealed class Intent : MVI.Store.Intent() {
        class LoadPaymentsIntent(val map: String, val merchant: String, val name: String) : Intent()
    }

    override fun initialData(): Data = Data()

    override suspend fun resolveIntent(intent: Intent) = when (intent) {
        is Intent.LoadPaymentsIntent -> reducerPayments(intent)
    }

    fun actionLoadPayments(
        map: String,
        merchant: String,
        name: String
    ): Job = produceAction { emit ->
        emit(MVI.Store.Intent.LoadingIntent(true))
        // Sits between the two loading intents, so loading is switched on before this request is
        // emitted and switched off after it.
        emit(Intent.LoadPaymentsIntent(map, merchant, name))
        emit(MVI.Store.Intent.LoadingIntent(false))
    }

    private suspend fun reducerPayments(intent: Intent.LoadPaymentsIntent) {
        produceReducer { reduce ->
            // The state is only updated when payments were returned
            loadPaymentsUseCase.getPayments(
                intent.map, intent.merchant, intent.name
            )?.let {
                // Copies both state and data so only paymentsItems changes, and transform turns
                // the returned payments into view rows.
                reduce(state.copy(data = state.data.copy(paymentsItems = transform.transform(it))))
            }
        }
    }
}
