/*
 * Shows the payments of one merchant. When the view is created, it wires the list and the close
 * button, gets the store, subscribes to its state and asks it to load payments from three fragment
 * arguments. Each emitted state toggles the loading indicator, shows a snackbar for any exception,
 * picks between the list and the empty message by item count, and hands the items to the adapter.
 */
package br.com.evmevo.entrega.payments.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.evmevo.entrega.core.ApiUnreachable
import br.com.evmevo.entrega.core.mvi.MVI
import br.com.evmevo.entrega.payments.R
import br.com.evmevo.entrega.payments.view.adapter.PaymentsListAdapter
import br.com.evmevo.entrega.payments.view.store.PaymentsStore
import br.com.evmevo.entrega.payments.view.store.StoreFactory
import com.google.android.material.snackbar.Snackbar

class PaymentsFragment : Fragment() {

  private lateinit var paymentsStore: PaymentsStore
  private val adapter = PaymentsListAdapter()


  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_payments, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Order matters: initStore must run before initData because paymentsStore is lateinit and
    // initData calls it, and the list gets its adapter before the observer first delivers items.
    initPaymentsList()
    initButtons()
    initStore()
    initData()
  }


  private fun initStore() {
    // Scoped to this fragment's own ViewModelStore, while the state observer is tied to the view
    // lifecycle and stops with the view.
    paymentsStore = ViewModelProvider(viewModelStore, StoreFactory).get(PaymentsStore::class.java)
    paymentsStore.state.observe(viewLifecycleOwner, stateObserver())
  }

  private fun initData() {

    arguments?.let {

      // If any of MAP, MERCHANT or MERCHANT_NAME is missing, no load is requested and the screen
      // shows whatever state the store already holds.
      val map = it.getString("MAP") ?: return@let

      val merchant = it.getString("MERCHANT") ?: return@let

      val merchantName = it.getString("MERCHANT_NAME") ?: return@let

      paymentsStore.actionLoadPayments(map, merchant, merchantName)


    }
  }

  private fun stateObserver(): Observer<MVI.Store.State<PaymentsStore.Data>> {
    return Observer { state ->

      if (state.loading) requireView().findViewById<LinearLayout>(R.id.loadingProgressBar).visibility = View.VISIBLE
      else if (!state.loading) requireView().findViewById<LinearLayout>(R.id.loadingProgressBar).visibility = View.GONE

      state.exception?.let {

        when (it) {
          is ApiUnreachable -> view?.let { view ->
            Snackbar.make(view,
              R.string.label_donus_api_unreachable,
              Snackbar.LENGTH_LONG)
              .show()
          }

          else -> view?.let { view -> Snackbar.make(view, it.message ?: "", Snackbar.LENGTH_LONG).show() }
        }
      }

      // A null list means nothing has loaded yet, so both views are hidden; an empty list shows
      // the no-payments text; otherwise the list is shown.
      when (state.data.paymentsItems?.size) {
        null -> {
          requireView().findViewById<TextView>(R.id.textNoPaymentsFound).visibility = View.GONE
          requireView().findViewById<RecyclerView>(R.id.paymentsList).visibility = View.GONE
        }
        0 -> {
          requireView().findViewById<TextView>(R.id.textNoPaymentsFound).visibility = View.VISIBLE
          requireView().findViewById<RecyclerView>(R.id.paymentsList).visibility = View.GONE
        }
        else -> {
          requireView().findViewById<TextView>(R.id.textNoPaymentsFound).visibility = View.GONE
          requireView().findViewById<RecyclerView>(R.id.paymentsList).visibility = View.VISIBLE
        }
      }

      // Set on every emission, including null, so the adapter mirrors the latest state.
      adapter.items = state.data.paymentsItems

    }
  }

  private fun initPaymentsList() {

    requireView().findViewById<RecyclerView>(R.id.paymentsList).also {
      it.layoutManager = LinearLayoutManager(context)
      it.adapter = adapter
    }
    // Gives the adapter the context it uses to resolve row labels from string resources.
    adapter.context = context
  }

  private fun initButtons() {

    val buttonClose = requireView().findViewById<ImageButton>(R.id.buttonClose)

    buttonClose.setOnClickListener {

      // Closes the whole hosting activity rather than navigating back within the graph.
      activity?.finish()

    }


  }


}
