/*
 * Shows one customer's registration data and exchange list for a single visit, chosen by a visit
 * reason and delivery id passed as arguments. onViewCreated reads the reason, gets a
 * fragment-scoped store, asks it to load the customer, and observes its state. Each state that
 * carries a customer refills the cards and rebuilds the per-number dial and message dialogs; a
 * state without one shows the no-data view instead. Toolbar title and footer buttons go through
 * listeners taken from the attaching context, and the footer buttons report the visit outcome to
 * the store before finishing the activity. Edit dialogs shown as children lead back to
 * onSuccessfully, which reloads the customer.
 */
package br.com.evmevo.entrega.customer_details.view.fragment

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import br.com.evmevo.entrega.core.components.collapseCardView
import br.com.evmevo.entrega.core.components.expandCardView
import br.com.evmevo.entrega.core.mvi.MVI
import br.com.evmevo.entrega.customer_details.R
import br.com.evmevo.entrega.customer_details.domain.model.VisitReason as DomainVisitReason
import br.com.evmevo.entrega.customer_details.view.adapter.CustomerExchangeListAdapter
import br.com.evmevo.entrega.customer_details.view.fragment.listeners.DialogFragmentListener
import br.com.evmevo.entrega.customer_details.view.fragment.listeners.FooterSetup
import br.com.evmevo.entrega.customer_details.view.fragment.listeners.ToolbarSetup
import br.com.evmevo.entrega.customer_details.view.model.Customer
import br.com.evmevo.entrega.customer_details.view.model.Exchange
import br.com.evmevo.entrega.customer_details.view.model.VisitReason
import br.com.evmevo.entrega.customer_details.view.store.CustomerDetailsStore
import br.com.evmevo.entrega.customer_details.view.store.StoreFactory

import kotlinx.android.synthetic.main.fragment_customer_details.view.*

class CustomerDetailsFragment(
    private var storeFactory: ViewModelProvider.Factory? = null
) : Fragment(), DialogFragmentListener {

    // Both are set in onAttach and cleared in onDetach. Every use goes through safe calls, so a
    // host that does not implement them leaves the title and footer unchanged.
    private var toolbarSetup: ToolbarSetup? = null
    private var footerSetup: FooterSetup? = null

    // Builders are kept rather than dialogs, so each show() creates a fresh dialog. The dial and
    // message builders stay null until the first state with a customer arrives; until then those
    // options do nothing.
    private var optionsDialog: AlertDialog.Builder? = null
    private var phoneNumbersDialDialog: AlertDialog.Builder? = null
    private var phoneNumbersMessageDialog: AlertDialog.Builder? = null

    // Assigned in setupExchangeList, after the observer is registered. LiveData only delivers to a
    // started lifecycle, which comes after onViewCreated returns, so the adapter exists before the
    // first state is handled.
    private lateinit var exchangeListAdapter: CustomerExchangeListAdapter

    private lateinit var store: CustomerDetailsStore
    // Set only when arguments exist. Without them, the first read in initStore throws, so the
    // fragment must be created through newInstance.
    private lateinit var visitReason: VisitReason
    // Read from arguments in initData; the store actions and the footer and edit callbacks all
    // unwrap it with !!.
    private var deliveryId: Long? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_customer_details, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order matters: the visit reason must be set before the store factory and footer
        // texts read it, and the store must exist before initData calls it.
        setVisitReason()
        initStore()
        initData()
        initButtons()
        initExpandButtons()
        initClicksToOpenReferencePointEditDialog()
        setupExchangeList()
        initPhoneOptionsDialog()
    }

    // The casts run in order, so a context that implements ToolbarSetup but not FooterSetup keeps
    // toolbarSetup and leaves footerSetup null.
    override fun onAttach(context: Context) {
        try {
            super.onAttach(context)
            toolbarSetup = context as ToolbarSetup
            footerSetup = context as FooterSetup
        } catch (e: ClassCastException) {
            // A host that doesn't implement the listeners is tolerated
            context.toString()
        }
    }

    override fun onDetach() {
        super.onDetach()
        toolbarSetup = null
        footerSetup = null
    }

    private fun setupToolbar(title: String) {
        toolbarSetup?.setTitle(title)
    }

    private fun setVisitReason() {
        arguments?.apply {
            // The argument must be the exact name of a domain constant; for example "COLLECT"
            // becomes VisitReason.COLLECT. An absent or unknown name throws here.
            visitReason = when (DomainVisitReason.valueOf(getString("VISIT_REASON", null))) {
                DomainVisitReason.DELIVER -> VisitReason.DELIVER
                DomainVisitReason.COLLECT -> VisitReason.COLLECT
            }
        }
    }

    private fun initStore() {
        // A factory given to the constructor is used as is; otherwise one is built from the visit
        // reason's type.
        if (storeFactory == null) {
            storeFactory = StoreFactory(
                visitReason.type
            )
        }
        // Scoped to this fragment's own ViewModelStore, so the same store instance is returned
        // again as long as that store is kept. The factory is only consulted when no instance
        // exists yet.
        store = ViewModelProvider(viewModelStore, storeFactory!!).get(CustomerDetailsStore::class.java)

        // Bound to the view lifecycle, so the observer is removed when the view is destroyed and
        // re-added with the next view.
        store.state.observe(viewLifecycleOwner, stateObserver())
    }

    private fun initData() {
        arguments?.apply {
            // getLong returns 0 when the key is missing, so deliveryId is non-null whenever
            // arguments exist.
            deliveryId = getLong("DELIVERY_ID")
            store.actionLoadCustomerWithDetails(
                deliveryId!!
            )
        }
    }

    private fun initClicksToOpenReferencePointEditDialog() {
        requireView().mainReferencePointContainer.setOnClickListener { openReferencePointEditor() }
    }

    private fun initButtons() {
        setupDeliveryButton()
        setupRefuseButton()
        initPhoneNumbersButton()
    }

    private fun initPhoneNumbersButton() {
        requireView().mainphoneNumbersContainer.setOnClickListener {
            // Built at the end of onViewCreated, before any click can arrive.
            optionsDialog?.show()
        }
    }

    private fun initPhoneOptionsDialog() {
        // The order of these labels must match the action list: index 0 dials, 1 opens the message
        // dialog, 2 opens the phone editor.
        val options = arrayOf(
            getString(R.string.call_to_customer),
            getString(R.string.send_whatsapp_message_to_customer),
            getString(R.string.edit_phone_numbers)
        )

        val actions = getOptionActionsForDialOrMessage()
        val title = getString(R.string.customer_phones_title)

        // The created dialog is discarded; only the builder is kept and shown later.
        optionsDialog = createDialogScope(options, actions, title).also {
            it.create()
        }
    }

    // Runs on every customer state, so numbers changed through the editor appear in the dialogs
    // after the reload.
    private fun initPhoneNumbersActionDialogs(phoneNumbers: Array<String>) {
        initPhoneNumbersDialOptionDialog(phoneNumbers)
        initPhoneNumbersMessageOptionDialog(phoneNumbers)
    }

    private fun initPhoneNumbersDialOptionDialog(phoneNumbers: Array<String>) {
        // The resource string is used as a format pattern, with each non-empty number formatted
        // into it.
        val options = getString(R.string.call_phone_number)
            .run { getOptionLabelsForPhoneDialog(phoneNumbers, this) }

        val actions = getString(R.string.action_dial_phone_number)
            .run { getOptionActionsForPhoneDialDialog(phoneNumbers, this) }

        val title = getString(R.string.customer_phones_title)

        phoneNumbersDialDialog = createDialogScope(options, actions, title).also {
            it.create()
        }
    }

    private fun initPhoneNumbersMessageOptionDialog(phoneNumbers: Array<String>) {
        val options = getString(R.string.send_whatsapp_message_to)
            .run { getOptionLabelsForPhoneDialog(phoneNumbers, this) }

        // This string is the pattern for the intent's initial URI, which setData then overrides.
        val actions = getString(R.string.brazil_dial_code_prefix)
            .run { getOptionActionsForPhoneMessageDialog(phoneNumbers, this) }

        val title = getString(R.string.message_to)

        phoneNumbersMessageDialog = createDialogScope(options, actions, title).also {
            it.create()
        }
    }

    // The tapped index selects the action, so options and actions must have the same length and
    // order. Both lists drop empty numbers with the same filter. For example, numbers ["111", "",
    // "333", ""] give two labels and two actions, and tapping index 1 dials "333".
    private fun createDialogScope(
        options: Array<String>, actions: Array<() -> Unit>, title: String
    ): AlertDialog.Builder {
        return AlertDialog.Builder(context).setTitle(title)
            .setItems(options) { dialog, option ->
                actions[option]()
                dialog.dismiss()
            }
    }

    private fun setupExchangeList() {
        exchangeListAdapter =
            CustomerExchangeListAdapter(
                requireContext()
            )
        requireView().exchange_list_recycler_view.apply {
            adapter = exchangeListAdapter
        }
    }

    private fun insertExchangesToAdapter(exchanges: List<Exchange>) =
        exchangeListAdapter.setExchanges(exchanges)

    // A null customer hides the data view. The exchange list is only updated together with a
    // customer.
    private fun stateObserver(): Observer<MVI.Store.State<CustomerDetailsStore.Data>> {
        return Observer { state ->
            state.data.apply {
                customer?.apply {
                    showData()
                    populateRegistrationDataCard(this)
                    initPhoneNumbersActionDialogs(
                        arrayOf(
                            phoneNumber1,
                            phoneNumber2,
                            phoneNumber3,
                            cellPhoneNumber
                        )
                    )
                    state.data.exchanges?.let {
                        insertExchangesToAdapter(it)
                        if (it.isNotEmpty())
                            // The exchanges section is only ever made visible here; an empty list
                            // later does not hide it again.
                            requireView().constraintLayoutExchanges.visibility = View.VISIBLE
                    }
                } ?: hideData()
            }
        }
    }

    private fun showData() {
        requireView().textViewNoDataFound.visibility = View.GONE
        requireView().scrollViewData.visibility = View.VISIBLE
    }

    private fun hideData() {
        requireView().scrollViewData.visibility = View.GONE
        requireView().textViewNoDataFound.visibility = View.VISIBLE
    }

    private fun populateRegistrationDataCard(customer: Customer) {
        // A null name gives an empty title.
        setupToolbar(customer.name ?: "")
        requireView().textViewResultContactName.text = customer.contactName
        requireView().textViewResultPhoneNumber1.text = customer.phoneNumber1
        requireView().textViewResultPhoneNumber2.text = customer.phoneNumber2
        requireView().textViewResultPhoneNumber3.text = customer.phoneNumber3
        requireView().textViewResultCellPhoneNumber.text = customer.cellPhoneNumber

        // Without a reference point, a prompt to add one is shown instead.
        requireView().textViewResultReferencePoint.text =
            customer.referencePoint ?: getString(R.string.add_reference_point_message)

        // Each phone row is hidden when its number is empty, matching the entries the dial and
        // message dialogs leave out.
        requireView().textViewResultPhoneNumber1.visibility =
            if (customer.phoneNumber1.isNotEmpty()) View.VISIBLE else View.GONE
        if (customer.phoneNumber2.isNotEmpty()) {
            requireView().textViewResultPhoneNumber2.visibility = View.VISIBLE
        } else {
            requireView().textViewResultPhoneNumber2.visibility = View.GONE
        }

        if (customer.phoneNumber3.isNotEmpty()) {
            requireView().textViewResultPhoneNumber3.visibility = View.VISIBLE
        } else {
            requireView().textViewResultPhoneNumber3.visibility = View.GONE
        }

        if (customer.cellPhoneNumber.isNotEmpty()) {
            requireView().textViewResultCellPhoneNumber.visibility = View.VISIBLE
        } else {
            requireView().textViewResultCellPhoneNumber.visibility = View.GONE
        }

        requireView().textViewResultAddress.text = customer.address
        requireView().textViewResultArea.text = customer.area
        requireView().textViewResultCity.text = customer.city
        requireView().textViewResultSeller.text = customer.seller
        requireView().textViewResultSupervisor.text = customer.supervisor
    }

    private fun getOptionLabelsForPhoneDialog(
        phoneNumbers: Array<String>, message: String
    ): Array<String> {
        // The label order matches the action order, because both lists use the same filter on the
        // same array.
        return phoneNumbers
            .filter { it.isNotEmpty() }
            .map { String.format(message, it) }
            .toTypedArray()
    }

    private fun getOptionActionsForPhoneDialDialog(
        phoneNumbers: Array<String>, dialPhones: String,
    ): Array<() -> Unit> {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        return phoneNumbers
            .filter { it.isNotEmpty() }
            .map { { startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(String.format(dialPhones, it)))) } }
            .toTypedArray()
    }

    private fun getOptionActionsForPhoneMessageDialog(
        phoneNumbers: Array<String>, message: String
    ): Array<() -> Unit> {
        // The final URI is the whatsapp_api string, then the dial code prefix string, then the raw
        // number.
        return phoneNumbers
            .filter { it.isNotEmpty() }
            .map {
                {
                    // The data set here replaces the URI passed to the constructor
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(String.format(message, it))).setData(
                        Uri.parse(getString(R.string.whatsapp_api) + getString(R.string.brazil_dial_code_prefix) + it)
                    )
                    )
                }
            }
            .toTypedArray()
    }

    // Lambdas are used so that the dial and message builders are read when an option is tapped,
    // not when this list is built; this lets later rebuilds take effect.
    private fun getOptionActionsForDialOrMessage(): Array<() -> Unit> {
        return arrayListOf<() -> Unit>().apply {
            add { phoneNumbersDialDialog?.show() }
            add { phoneNumbersMessageDialog?.show() }
            add { openPhoneNumbersEditor() }
        }.toTypedArray()
    }

    // The header and its arrow button toggle the same section, so either one can be tapped.
    private fun initExpandButtons() {
        requireView().constraintLayoutHeaderRegistrationData.setOnClickListener {
            expandMethodClick(
                requireView().linearLayoutExpandable,
                requireView().buttonExpandable
            )
        }
        requireView().buttonExpandable.setOnClickListener {
            expandMethodClick(
                requireView().linearLayoutExpandable,
                requireView().buttonExpandable
            )
        }
        requireView().constraintLayoutHeaderExchanges.setOnClickListener {
            expandMethodClick(
                requireView().data_container_exchanges,
                requireView().expandable_button_exchanges
            )
        }
        requireView().expandable_button_exchanges.setOnClickListener {
            expandMethodClick(
                requireView().data_container_exchanges,
                requireView().expandable_button_exchanges
            )
        }
    }

    private fun expandMethodClick(view: View, arrowIconId: Button) {
        // The current visibility decides the direction: a GONE section expands and shows the up
        // arrow, and any other state collapses and shows the down arrow.
        if (view.visibility == View.GONE) {
            expandCardView(view)
            arrowIconId.setBackgroundResource(R.drawable.ic_keyboard_arrow_up_gray_24dp)
        } else {
            collapseCardView(view)
            arrowIconId.setBackgroundResource(R.drawable.ic_keyboard_arrow_down_gray_24dp)
        }

    }

    private fun openReferencePointEditor() {
        // Uses the last state held by the store; nothing opens when no customer has been loaded.
        store.state.value?.data?.customer?.run {
            // Shown in the child fragment manager, so the dialog finds this fragment as its
            // listener again after recreation.
            ReferencePointEditDialogFragment.newInstance(
                id,
                visitReason,
                referencePoint
            ).show(childFragmentManager, "ReferencePointEditDialogFragment")
        }
    }

    private fun openPhoneNumbersEditor() {
        store.state.value?.data?.customer?.run {
            // The editor gets all four numbers, including empty ones, along with the visit reason.
            PhoneEditDialogFragment.newInstance(
                id,
                phoneNumber1,
                phoneNumber2,
                phoneNumber3,
                cellPhoneNumber,
                visitReason
            ).show(childFragmentManager, "PhoneEditDialogFragment")
        }
    }

    // Reloads the customer so the observer refreshes the cards and phone dialogs, then shows the
    // message.
    override fun onSuccessfully(message: String) {
        store.actionLoadCustomerWithDetails(deliveryId!!)
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    // Refusing reports the failure and finishes the activity right away, with no confirmation.
    private fun setupRefuseButton() {
        footerSetup?.apply {
            setRefuseButtonText(getString(visitReason.negativeActionText))
            setRefuseButtonClickListener {
                store.actionFailAtExecuteVisitReason(
                    deliveryId!!
                )
                activity?.finish()
            }
        }
    }

    // Confirming goes through an OK/Cancel dialog whose message is formatted with the customer's
    // name. Only OK reports success and finishes the activity.
    private fun setupDeliveryButton() {
        footerSetup?.apply {
            setDeliveryButtonText(getString(visitReason.positiveActionText))
            setDeliveryButtonClickListener {
                AlertDialog.Builder(context).setTitle(getString(visitReason.positiveActionText))
                    .setMessage(
                        String.format(
                            getString(visitReason.positiveMessage), (store.state.value?.data?.customer?.name)
                        )
                    )
                    .setPositiveButton(android.R.string.ok) { dialog, _ ->
                        store.actionSucceedAtExecuteVisitReason(
                            deliveryId!!
                        )
                        dialog?.dismiss()
                        activity?.finish()
                    }.setNegativeButton(android.R.string.cancel, null).show()
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(visitReason: String, deliveryId: Long) = CustomerDetailsFragment().apply {
            arguments = Bundle().apply {
                putString("VISIT_REASON", visitReason)
                putLong("DELIVERY_ID", deliveryId)
            }
        }
    }
}
