/*
 * Turns actions about a delivery's customer into intents handled by an MVI store: loading the
 * customer with its exchanges, marking a visit reason as succeeded or failed, and saving edited
 * phone numbers or reference point. Each public action emits intents through produceAction, and
 * resolveIntent sends each intent to a private reducer. The reducer calls a use case inside
 * produceReducer and may render a new state. A load fills Data with the transformed customer and
 * exchanges, while both edits render a success Message with one of the codes below.
 */
package br.com.evmevo.entrega.customer_details.view.store

import br.com.evmevo.entrega.core.mvi.MVI
import br.com.evmevo.entrega.core.mvi.MVI.Store.Intent.LoadingIntent
import br.com.evmevo.entrega.core.mvi.MVI.Store.Message
import br.com.evmevo.entrega.core.mvi.MVI.Store.MessageType
import br.com.evmevo.entrega.customer_details.domain.model.ChangedCustomer
import br.com.evmevo.entrega.customer_details.domain.usecase.EditCustomerPhoneNumbersUseCase
import br.com.evmevo.entrega.customer_details.domain.usecase.EditCustomerReferencePointUseCase
import br.com.evmevo.entrega.customer_details.domain.usecase.ExecuteVisitReasonUseCase
import br.com.evmevo.entrega.customer_details.domain.usecase.LoadCustomerWithDetailsUseCase
import br.com.evmevo.entrega.customer_details.view.model.Customer
import br.com.evmevo.entrega.customer_details.view.model.Exchange
import br.com.evmevo.entrega.customer_details.view.transform.CustomerTransform
import br.com.evmevo.entrega.customer_details.view.transform.ExchangeTransform
import kotlinx.coroutines.Job

/**
 * Code placed in the success Message after phone numbers are saved, so a reader of the state can
 * tell it apart from the reference point code.
 */
const val PHONE_EDIT_SUCCESS_MESSAGE_CODE = 1
/**
 * Code placed in the success Message after a reference point is saved; it differs from the phone
 * code so the two successes can be told apart.
 */
const val REFERENCE_POINT_EDIT_SUCCESS_MESSAGE_CODE = 2

class CustomerDetailsStore(
    private val loadCustomerWithDetailsUseCase: LoadCustomerWithDetailsUseCase,
    private val executeVisitReasonUseCase: ExecuteVisitReasonUseCase,
    private val editCustomerPhoneNumbersUseCase: EditCustomerPhoneNumbersUseCase,
    private val customerTransform: CustomerTransform,
    private val editCustomerReferencePointUseCase: EditCustomerReferencePointUseCase,
    private val exchangeTransform: ExchangeTransform
) : MVI.Store<CustomerDetailsStore.Data, CustomerDetailsStore.Intent>() {

    /**
     * Both fields start null in initialData and are set together only by the load reducer; the
     * visit reason and edit reducers leave them unchanged.
     */
    data class Data(
        var customer: Customer? = null,
        var exchanges: List<Exchange>? = null
    )

    /**
     * The action methods below create every subclass; a new subclass also needs a branch in
     * resolveIntent.
     */
    sealed class Intent : MVI.Store.Intent() {
        class LoadCustomerWithDetailsIntent(val deliveryId: Long) : Intent()

        class SucceedAtExecuteVisitReasonIntent(val deliveryId: Long) : Intent()

        class FailAtExecuteVisitReasonIntent(val deliveryId: Long) : Intent()

        class SaveEditedPhoneNumbers(
            val customerId: Long,
            val phoneNumber1: String,
            val phoneNumber2: String,
            val phoneNumber3: String,
            val cellPhoneNumber: String
        ) : Intent()

        class SaveEditedReferencePoint(
            val customerId: Long,
            val referencePoint: String
        ) : Intent()
    }

    override fun initialData() = Data()

    /**
     * Sends each Intent subclass to its reducer; the when covers every subclass of the sealed
     * Intent.
     */
    override suspend fun resolveIntent(intent: Intent) {
        when (intent) {
            is Intent.LoadCustomerWithDetailsIntent -> reducerLoadCustomerWithDetails(intent)
            is Intent.SucceedAtExecuteVisitReasonIntent -> reducerSucceedAtExecuteVisitReason(intent)
            is Intent.FailAtExecuteVisitReasonIntent -> reducerFailAtExecuteVisitReason(intent)
            is Intent.SaveEditedPhoneNumbers -> reducerSaveEditedPhoneNumbers(intent)
            is Intent.SaveEditedReferencePoint -> reducerSaveEditedReferencePoint(intent)
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //            Reducers                                                                        //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private suspend fun reducerLoadCustomerWithDetails(intent: Intent.LoadCustomerWithDetailsIntent) {
        produceReducer { render ->
            val customerWithDetail = loadCustomerWithDetailsUseCase.getCustomerWithDetails(intent.deliveryId)

            // Copies state and its data so only customer and exchanges change and the rest of the
            // state is kept.
            render(
                state.copy(
                    data = state.data.copy(
                        customer = customerTransform.transform(customerWithDetail),
                        exchanges = exchangeTransform.transform(customerWithDetail?.exchanges)
                    )
                )
            )
        }
    }

    private suspend fun reducerSucceedAtExecuteVisitReason(intent: Intent.SucceedAtExecuteVisitReasonIntent) {
        // No render is called here, so this reducer leaves Data and message as they were; its only
        // effect is the use case call.
        produceReducer {
            executeVisitReasonUseCase.succeedAtVisitReasonExecution(intent.deliveryId)
        }
    }

    private suspend fun reducerFailAtExecuteVisitReason(intent: Intent.FailAtExecuteVisitReasonIntent) {
        produceReducer {
            executeVisitReasonUseCase.failAtVisitReasonExecution(intent.deliveryId)
        }
    }

    private suspend fun reducerSaveEditedPhoneNumbers(intent: Intent.SaveEditedPhoneNumbers) {
        // Builds a ChangedCustomer that holds only the four phone fields, with referencePoint set
        // to null because this path edits phones only.
        produceReducer { render ->
            val customer = ChangedCustomer(
                id = intent.customerId,
                phoneNumber1 = intent.phoneNumber1,
                phoneNumber2 = intent.phoneNumber2,
                phoneNumber3 = intent.phoneNumber3,
                cellPhoneNumber = intent.cellPhoneNumber,
                referencePoint = null
            )

            // Runs before render, so if editPhoneNumbers throws, the success message below is
            // never rendered.
            editCustomerPhoneNumbersUseCase.editPhoneNumbers(customer)

            // Sets message only and keeps data, so the loaded customer is not reloaded after the
            // edit.
            render(
                state.copy(
                    message = Message(MessageType.SUCCESS, PHONE_EDIT_SUCCESS_MESSAGE_CODE)
                )
            )
        }
    }

    /**
     * Passes the id and text straight to the use case, with no ChangedCustomer, unlike the phone
     * edit.
     */
    private suspend fun reducerSaveEditedReferencePoint(intent: Intent.SaveEditedReferencePoint) {
        produceReducer { render ->


            editCustomerReferencePointUseCase.editReferencePoint(
                intent.customerId,
                intent.referencePoint
            )

            render(
                state.copy(
                    message = Message(MessageType.SUCCESS, REFERENCE_POINT_EDIT_SUCCESS_MESSAGE_CODE)
                )
            )
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //            Actions                                                                         //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    fun actionLoadCustomerWithDetails(deliveryId: Long) = produceAction { emit ->
        emit(LoadingIntent(true))

        // Emitted between LoadingIntent(true) and LoadingIntent(false), so the loading flag is
        // true while this intent is handled.
        emit(Intent.LoadCustomerWithDetailsIntent(deliveryId))

        emit(LoadingIntent(false))
    }

    fun actionSucceedAtExecuteVisitReason(deliveryId: Long) = produceAction { emit ->
        emit(LoadingIntent(true))

        // Wrapped in the same pair of loading intents as the load action.
        emit(Intent.SucceedAtExecuteVisitReasonIntent(deliveryId))

        emit(LoadingIntent(false))
    }

    fun actionFailAtExecuteVisitReason(deliveryId: Long) = produceAction { emit ->
        emit(LoadingIntent(true))

        // Same loading bracket as the success path; only the use case method differs.
        emit(Intent.FailAtExecuteVisitReasonIntent(deliveryId))

        emit(LoadingIntent(false))
    }

    fun actionSaveEditedCustomerPhoneNumbers(
        customerId: Long,
        phoneNumber1: String,
        phoneNumber2: String,
        phoneNumber3: String,
        cellPhoneNumber: String
    ) = produceAction { emit ->
        emit(LoadingIntent(true))

        // The four phone strings pass through unchanged and in the same order into the intent,
        // then into ChangedCustomer in the reducer.
        emit(
            Intent.SaveEditedPhoneNumbers(
                customerId = customerId,
                phoneNumber1 = phoneNumber1,
                phoneNumber2 = phoneNumber2,
                phoneNumber3 = phoneNumber3,
                cellPhoneNumber = cellPhoneNumber
            )
        )

        emit(LoadingIntent(false))
    }

    /**
     * Emits only the save intent, with no LoadingIntent(true) or LoadingIntent(false) around it,
     * unlike the other actions.
     */
    fun actionSaveEditedReferencePoint(customerId: Long, referencePoint: String) = produceAction { emit ->
            emit(
                Intent.SaveEditedReferencePoint(
                    customerId = customerId,
                    referencePoint = referencePoint
                )
            )

    }
}
