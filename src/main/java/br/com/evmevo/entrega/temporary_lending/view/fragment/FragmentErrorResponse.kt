/*
 * Shows a list of invoice results passed in the fragment arguments and closes the activity when
 * the back button is tapped. WaitingResponseFragment navigates here with that list when any
 * invoice failed.
 */
package br.com.evmevo.entrega.temporary_lending.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.evmevo.entrega.temporary_lending.R
import br.com.evmevo.entrega.temporary_lending.view.adapter.InvoiceConditionAdapter
import br.com.evmevo.entrega.temporary_lending.view.model.Invoice

class FragmentErrorResponse: Fragment() {

    /**
     * Assigned only when arguments are present, so reading it without arguments throws
     * UninitializedPropertyAccessException.
     */
    lateinit var recyclerViewAdapter: InvoiceConditionAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = inflater.inflate(R.layout.fragment_error_response, container, false)
        return binding
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()
        initButton()
    }

    private fun initRecyclerView() {
        // Without arguments, the RecyclerView gets neither a layout manager nor an adapter and
        // stays empty.
        arguments?.let { bundle ->
            requireView().findViewById<RecyclerView>(R.id.invoicesRecyclerView).layoutManager =
                LinearLayoutManager(context)
            recyclerViewAdapter = InvoiceConditionAdapter(context)
            requireView().findViewById<RecyclerView>(R.id.invoicesRecyclerView).adapter =
                recyclerViewAdapter
            recyclerViewAdapter.invoices = getDataFromIntent(bundle)
        }
    }

    /**
     * The key comes from a string resource, so the sender must build its bundle with the same
     * resource, as WaitingResponseFragment does. The result is null when the key is missing.
     */
    private fun getDataFromIntent(bundle: Bundle)  =
        bundle.getParcelableArrayList<Invoice>(this.getString(R.string.invoice_list_extra))

    private fun initButton() {
        requireView().findViewById<Button>(R.id.buttonBackInvoiceListScreen).setOnClickListener {
            // Finishes the whole activity instead of going back to an earlier fragment.
            activity?.finish()
        }
    }

}
