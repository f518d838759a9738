/*
 * Lets the user choose quantities of invoice items in one delivery, then starts a digital
 * signature for the chosen items. onViewCreated builds the list and buttons, creates the store,
 * and asks it to load the delivery named in the arguments. The store's state observer passes the
 * delivery's invoices to the adapter. The adapter reports each quantity change back through the
 * Listener callback into invoiceItemSelected. The sign button turns the delivery and the chosen
 * items into signature data, opens the signature app, and navigates to the waiting screen with the
 * customer and distribution centre ids.
 */
package br.com.evmevo.entrega.temporary_lending.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.Toast

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.evmevo.entrega.core.mvi.MVI
import br.com.evmevo.entrega.digital_signature.application.DigitalSignatureAppCaller
import br.com.evmevo.entrega.temporary_lending.R
import br.com.evmevo.entrega.temporary_lending.data.transform.DigitalSignatureAssetTransformImpl
import br.com.evmevo.entrega.temporary_lending.data.transform.DigitalSignatureCustomerTransformImpl
import br.com.evmevo.entrega.temporary_lending.data.transform.DigitalSignatureDeliveryTransformImpl
import br.com.evmevo.entrega.temporary_lending.data.transform.DigitalSignatureDistributionCenterTransformImpl
import br.com.evmevo.entrega.temporary_lending.data.transform.DigitalSignatureInvoiceItemTransformImpl
import br.com.evmevo.entrega.temporary_lending.data.transform.DigitalSignatureInvoiceTransformImpl
import br.com.evmevo.entrega.temporary_lending.data.transform.DigitalSignatureRouteTransformImpl
import br.com.evmevo.entrega.temporary_lending.domain.model.InvoiceItem
import br.com.evmevo.entrega.temporary_lending.exception.NullInformationException
import br.com.evmevo.entrega.temporary_lending.view.adapter.InvoiceItemListAdapter
import br.com.evmevo.entrega.temporary_lending.view.adapter.InvoiceListAdapter
import br.com.evmevo.entrega.temporary_lending.view.store.StoreFactory
import br.com.evmevo.entrega.temporary_lending.view.store.TemporaryLendingStore

/**
 * A factory can be passed in here. When none is given, initStore creates a StoreFactory.
 */
class LendingChoosingFragment(
    private var storeFactory: ViewModelProvider.Factory? = null
) : Fragment(), InvoiceItemListAdapter.Listener {

    private lateinit var store: TemporaryLendingStore
    private val adapter = InvoiceListAdapter(this)
    /**
     * Maps an invoice item id to its chosen quantity. Only non-zero quantities are kept, because
     * onQuantitySelectedChanged removes an entry when its quantity is set to 0.
     */
    private var invoiceItemSelected = mutableMapOf<Long, Int>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_lending_choosing, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initInvoiceList()
        initButtons()
        // initStore must run before initData, which calls the lateinit store. Both do nothing
        // without arguments, so arguments are required before the sign button can be used.
        initStore()
        initData()
    }

    private fun initInvoiceList() {
        requireView().findViewById<RecyclerView>(R.id.temporary_lending_list).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.temporary_lending_list).adapter = adapter
        // The adapter is created at field initialisation, before a context exists, so its context
        // is set here.
        adapter.context = context
    }

    private fun initStore() {
        if (storeFactory == null) storeFactory = StoreFactory()

        arguments?.let {
            // Uses the fragment's own viewModelStore, so the store is scoped to this fragment.
            store = ViewModelProvider(viewModelStore, storeFactory!!)
                .get(TemporaryLendingStore::class.java)

            // Observing with viewLifecycleOwner stops updates once the view is destroyed.
            store.state.observe(viewLifecycleOwner, stateObserver())
        }
    }

    private fun initData() {
        arguments?.let {
            // getLong returns 0 when DELIVERY_ID is absent.
            store.actionLoadDelivery(it.getLong("DELIVERY_ID"))
        }
    }

    private fun stateObserver() = Observer<MVI.Store.State<TemporaryLendingStore.Data>> {
        val delivery = it.data.delivery
        // A null delivery hands null invoices to the adapter.
        adapter.invoices = delivery?.invoices
    }

    private fun initButtons() {
        requireView().findViewById<ImageButton>(R.id.buttonBack).setOnClickListener {
            activity?.finish()
        }

        requireView().findViewById<Button>(R.id.buttonSignContract).setOnClickListener {
            signContract()
        }
    }

    private fun signContract() {
        // Reads the latest state value, which is null until the store has published a state.
        val delivery = store.state.value?.data?.delivery

        // Signing needs both a loaded delivery and at least one item with a non-zero quantity.
        // Otherwise a toast asks the user to select quantities.
        if (delivery != null && !invoiceItemSelected.isEmpty()) {
            try {
                val deliveryTransform = DigitalSignatureDeliveryTransformImpl(
                    DigitalSignatureCustomerTransformImpl(),
                    DigitalSignatureRouteTransformImpl(DigitalSignatureDistributionCenterTransformImpl())
                )
                val deliveryCaller =
                    DigitalSignatureAppCaller(deliveryTransform.transform(delivery))
                // A 1-based sequence number that goes up only for selected items, in invoice order
                // and then item order. For example, if the first item of invoice one and the
                // second item of invoice two are chosen, they get 1 and 2.
                var count: Short = 1
                for (invoice in delivery.invoices) {
                    for (invoiceItem in invoice.invoiceItems) {
                        if (invoiceItemSelected.containsKey(invoiceItem.id)) {
                            val invoiceItemTransform = DigitalSignatureInvoiceItemTransformImpl(
                                DigitalSignatureAssetTransformImpl(),
                                DigitalSignatureInvoiceTransformImpl()
                            )

                            // The containsKey check above guarantees the lookup finds the stored
                            // quantity.
                            deliveryCaller.addTemporaryLendingAsset(
                                invoiceItemTransform.transform(
                                    invoiceItem,
                                    invoice,
                                    count++,
                                    invoiceItemSelected[invoiceItem.id] ?: 0,
                                )!!
                            )
                        }
                    }
                }
                // If a transform throws NullInformationException, the exception's message is shown
                // and the method returns before navigating.
                deliveryCaller.openApp(requireContext())
            }catch (exception: NullInformationException){
                Toast.makeText(this.context, exception.message, Toast.LENGTH_SHORT).show()
                return
            }

            activity?.apply {
                // Used only when the customer has no distributionCenterBusinessId.
                val distributionCenterId =
                    delivery.route?.distributionCenter?.companyId +
                            delivery.route?.distributionCenter?.branchId
                // These keys must match the ones WaitingResponseFragment reads. It reads
                // DistributionCenterId with getString and CustomerBusinessId with getLong.
                val bundle = bundleOf(
                    "CustomerBusinessId" to delivery.customer?.businessId,
                    "DistributionCenterId" to (
                            delivery.customer?.distributionCenterBusinessId
                                ?: distributionCenterId
                            )
                )
                findNavController(R.id.nav_host_fragment).navigate(
                    R.id.action_lendingChoosingFragment_to_waitingResponseFragment,
                    bundle
                )
            }
        } else {
            Toast.makeText(
                requireContext(),
                getString(R.string.select_quantity),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Called by the adapter whenever a quantity changes. Removing an entry at 0 keeps the
     * emptiness check in signContract in step with the real selections.
     */
    override fun onQuantitySelectedChanged(invoiceItem: InvoiceItem, quantitySelected: Int) {
        if (quantitySelected == 0)
            invoiceItemSelected.remove(invoiceItem.id)
        else
            invoiceItemSelected[invoiceItem.id] = quantitySelected
    }
}
