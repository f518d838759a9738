/*
 * Builds the payments screen's store by hand for the ViewModel framework. Each create call wires a
 * fresh object graph, from the API client, verifier and token database up to PaymentsStore. Any
 * other requested class is rejected.
 */
package br.com.evmevo.entrega.payments.view.store

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import br.com.evmevo.entrega.core.formatting.DateFormatImpl
import br.com.evmevo.entrega.core.formatting.DecimalFormatImpl
import br.com.evmevo.entrega.payments.data.api.DonusApiClient
import br.com.evmevo.entrega.payments.data.database.PaymentsDatabaseInitializer
import br.com.evmevo.entrega.payments.data.repository.DonusApiVerifier
import br.com.evmevo.entrega.payments.data.repository.PaymentsRepository
import br.com.evmevo.entrega.payments.data.repository.PaymentsRepositoryImpl
import br.com.evmevo.entrega.payments.data.repository.TokenRepository
import br.com.evmevo.entrega.payments.data.repository.TokenRepositoryLocal
import br.com.evmevo.entrega.payments.data.repository.TokenRepositoryRemote
import br.com.evmevo.entrega.payments.domain.usecase.CreateTokenUseCase
import br.com.evmevo.entrega.payments.domain.usecase.CreateTokenUseCaseImpl
import br.com.evmevo.entrega.payments.domain.usecase.LoadPaymentsUseCase
import br.com.evmevo.entrega.payments.domain.usecase.LoadPaymentsUseCaseImpl
import br.com.evmevo.entrega.payments.domain.usecase.TokenExpiredUseCase
import br.com.evmevo.entrega.payments.domain.usecase.TokenExpiredUseCaseImpl
import br.com.evmevo.entrega.payments.view.transform.PaymentTransform

object StoreFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        with(modelClass) {
            // isAssignableFrom holds when the requested class is PaymentsStore or one of its
            // supertypes, so the returned store is an instance of what was asked for.
            if (isAssignableFrom(PaymentsStore::class.java)) {
                val tekUseCase: TokenExpiredUseCase = TokenExpiredUseCaseImpl()
                val tokDbRepo: TokenRepository = TokenRepositoryLocal(PaymentsDatabaseInitializer.tokenDao())
                val tokAPIRepo: TokenRepository = TokenRepositoryRemote(DonusApiVerifier, DonusApiClient.donusApi())
                // Token creation receives the expiry check and both token repositories: the local
                // one backed by the database DAO and the remote one by the API.
                val ctkUseCase: CreateTokenUseCase = CreateTokenUseCaseImpl(tekUseCase, tokDbRepo, tokAPIRepo)
                val paymentRepo: PaymentsRepository = PaymentsRepositoryImpl(DonusApiVerifier, DonusApiClient.donusApi())
                // Payments loading depends on the payments repository and on token creation, which
                // is why the token chain is built first.
                val lpaymentsUseCase: LoadPaymentsUseCase = LoadPaymentsUseCaseImpl(paymentRepo, ctkUseCase)
                val trans = PaymentTransform(DateFormatImpl, DecimalFormatImpl)
                return PaymentsStore(lpaymentsUseCase, trans) as T
            } else {
                // Any class not assignable from PaymentsStore ends here, so other view models
                // cannot be created through this factory.
                throw IllegalArgumentException("ViewModel not configured.")
            }
        }
    }
}
