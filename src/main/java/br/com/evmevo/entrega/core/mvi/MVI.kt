/*
 * Base ViewModel for the screens: actions run as coroutines and send intents into an unbounded
 * channel, and one consumer coroutine reads them one at a time, so each resolveIntent finishes
 * before the next begins. A subclass resolves intents by calling produceReducer, which hands it
 * the current state and a render function that publishes a new state to the LiveData.
 * LoadingIntent is handled by the store itself, and any non-cancellation exception in a reducer
 * becomes the state's exception.
 */
package br.com.evmevo.entrega.core.mvi

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * Store/Intent/State base of the feature screens. Actions emit intents into one channel; they are
 * resolved in order on the main thread, and each render sets a new State. Message and exception
 * are one-shot: the next state drops them unless its reducer sets them again.
 */
class MVI {

    abstract class Store<D, I : Store.Intent> : ViewModel() {

        abstract class Intent {
            class LoadingIntent(val loading: Boolean) : Intent()
        }

        data class State<D>(
            val data: D,
            val loading: Boolean = false,
            val exception: Throwable? = null,
            val message: Message? = null
        )

        data class Message(val type: MessageType, val code: Int)

        enum class MessageType { SUCCESS, ERROR }

        class ReducerScope<D>(val state: State<D>)

        /**
         * Lazy, so initialData, which subclasses implement, is first called after their
         * construction has finished, not from this base class's initializer.
         */
        private val mutableState by lazy { MutableLiveData(State(initialData())) }
        private val intents = Channel<Intent>(Channel.UNLIMITED)
        private var consumer: Job? = null

        val state: LiveData<State<D>> get() = mutableState

        /**
         * Every new state starts from the last one with exception and message cleared, which is
         * what makes them one-shot; the !! holds because the LiveData is created with a value.
         */
        private val current: State<D> get() = mutableState.value!!.copy(exception = null, message = null)

        protected abstract fun initialData(): D

        protected abstract suspend fun resolveIntent(intent: I)

        protected fun produceAction(block: suspend (emit: suspend (Intent) -> Unit) -> Unit): Job {
            // The consumer is started by the first action and then kept; being one coroutine, it
            // resolves intents strictly in the order they were sent.
            if (consumer == null) consumer = viewModelScope.launch {
                for (intent in intents) {
                    @Suppress("UNCHECKED_CAST")
                    if (intent is Intent.LoadingIntent) mutableState.value = current.copy(loading = intent.loading)
                    else resolveIntent(intent as I)
                }
            }
            // With an unlimited channel send never suspends, so an action never waits for earlier
            // intents to be resolved.
            return viewModelScope.launch { block { intents.send(it) } }
        }

        protected suspend fun produceReducer(block: suspend ReducerScope<D>.(render: (State<D>) -> Unit) -> Unit) {
            try {
                ReducerScope(current).block { mutableState.value = it }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                mutableState.value = current.copy(exception = e)
            }
        }
    }
}
