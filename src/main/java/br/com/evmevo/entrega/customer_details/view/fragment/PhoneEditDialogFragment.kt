/*
 * Shows a full-screen dialog for editing a customer's three phone numbers and cell phone,
 * pre-filled from its arguments. onViewCreated wires the view in a fixed order: it obtains a
 * CustomerDetailsStore, fills the fields, attaches input masks and error-clearing watchers, then
 * sets the button listeners. Saving hands the typed text to the store, and the result comes back
 * only through the observed state. A success message dismisses the dialog and notifies the parent
 * fragment, while an InvalidPhoneNumbersException puts per-field errors on the input layouts.
 */
package br.com.evmevo.entrega.customer_details.view.fragment

import android.app.Dialog
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import br.com.evmevo.entrega.core.mvi.MVI
import br.com.evmevo.entrega.customer_details.R
import br.com.evmevo.entrega.customer_details.domain.exception.InvalidPhoneNumbersException
import br.com.evmevo.entrega.customer_details.view.components.FieldTextWatcher
import br.com.evmevo.entrega.customer_details.view.fragment.listeners.DialogFragmentListener
import br.com.evmevo.entrega.customer_details.view.model.VisitReason
import br.com.evmevo.entrega.customer_details.view.store.CustomerDetailsStore
import br.com.evmevo.entrega.customer_details.view.store.PHONE_EDIT_SUCCESS_MESSAGE_CODE
import br.com.evmevo.entrega.customer_details.view.store.StoreFactory
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.redmadrobot.inputmask.MaskedTextChangedListener
import com.redmadrobot.inputmask.helper.AffinityCalculationStrategy

/**
 * Callers should build it with newInstance, because every getter below reads a key that only
 * newInstance writes.
 */
class PhoneEditDialogFragment : AppCompatDialogFragment() {

    // Read from the arguments and the parent fragment, so a dialog recreated by the fragment
    // manager gets them back.
    private val customerId get() = requireArguments().getLong("CUSTOMER_ID")
    private val phoneNumber1 get() = requireArguments().getString("PHONE_NUMBER_1", "")
    private val phoneNumber2 get() = requireArguments().getString("PHONE_NUMBER_2", "")
    private val phoneNumber3 get() = requireArguments().getString("PHONE_NUMBER_3", "")
    private val cellPhoneNumber get() = requireArguments().getString("CELL_PHONE_NUMBER", "")
    /**
     * Enum valueOf throws if the stored name matches no VisitReason constant, so a missing
     * VISIT_REASON argument fails here.
     */
    private val visitReason get() = VisitReason.valueOf(requireArguments().getString("VISIT_REASON", ""))
    /**
     * The cast fails unless the dialog was shown as a child of a fragment that implements
     * DialogFragmentListener.
     */
    private val listener get() = parentFragment as DialogFragmentListener

    /**
     * Assigned in initStore. The save click and the observer both rely on that call having run
     * first.
     */
    private lateinit var store: CustomerDetailsStore

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // This allows back presses and outside touches to dismiss the dialog without saving.
        isCancelable = true

        return inflater.inflate(R.layout.layout_edit_customer_phones, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // setStyle only takes effect when it is called before onCreateDialog builds the dialog,
        // which is why it is in onCreate.
        setStyle(STYLE_NORMAL, R.style.FullScreen_Dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val context = dialog.context

        // With force set to true, the theme's attributes replace any that the dialog's context
        // theme already defines.
        context.theme.applyStyle(R.style.AppThemeTortara, true)

        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The fields are filled before any mask or watcher is attached, so the initial setText
        // calls trigger none of them.
        this.initStore()
        this.setFields()
        this.setMasks()
        this.setTextWatchers()
        this.setButtonsListeners()
    }

    private fun setButtonsListeners() {
        requireView().findViewById<MaterialButton>(R.id.editPhonesSaveButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val store = this@PhoneEditDialogFragment.store
                val customerId = this@PhoneEditDialogFragment.customerId

                // The text is read as it is displayed, mask punctuation included, and the store
                // receives it in that form.
                val phone1 = requireView().findViewById<TextInputEditText>(R.id.phoneNumber1EditText).text.toString()
                val phone2 = requireView().findViewById<TextInputEditText>(R.id.phoneNumber2EditText).text.toString()
                val phone3 = requireView().findViewById<TextInputEditText>(R.id.phoneNumber3EditText).text.toString()
                val cellPhone = requireView().findViewById<TextInputEditText>(R.id.cellPhoneNumberEditText).text.toString()

                // No result is returned here. Success or validation errors arrive later through
                // the state observer registered in initStore.
                store.actionSaveEditedCustomerPhoneNumbers(customerId, phone1, phone2, phone3, cellPhone)
            }
        })

        requireView().findViewById<MaterialButton>(R.id.editPhonesCancelButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Dismisses without calling the store, so any edits are discarded.
                this@PhoneEditDialogFragment.dismiss()
            }
        })
    }

    private fun setTextWatchers() {
        // Each watcher receives the layout that wraps its own field, so it acts only on that
        // field's error display.
        requireView().findViewById<TextInputEditText>(R.id.phoneNumber1EditText).addTextChangedListener(
            FieldTextWatcher(
                requireView().findViewById(R.id.phoneNumber1InputLayout)
            )
        )
        requireView().findViewById<TextInputEditText>(R.id.phoneNumber2EditText).addTextChangedListener(
            FieldTextWatcher(
                requireView().findViewById(R.id.phoneNumber2InputLayout)
            )
        )
        requireView().findViewById<TextInputEditText>(R.id.phoneNumber3EditText).addTextChangedListener(
            FieldTextWatcher(
                requireView().findViewById(R.id.phoneNumber3InputLayout)
            )
        )
        requireView().findViewById<TextInputEditText>(R.id.cellPhoneNumberEditText).addTextChangedListener(
            FieldTextWatcher(
                requireView().findViewById(R.id.cellPhoneNumberInputLayout)
            )
        )
    }

    private fun setMasks() {
        val phoneMask1 = this.getPhoneMask(requireView().findViewById(R.id.phoneNumber1EditText))

        requireView().findViewById<TextInputEditText>(R.id.phoneNumber1EditText).addTextChangedListener(phoneMask1)
        // Assigning onFocusChangeListener replaces any focus listener the field already had, so
        // the mask becomes the field's only one.
        requireView().findViewById<TextInputEditText>(R.id.phoneNumber1EditText).onFocusChangeListener = phoneMask1

        val phoneMask2 = this.getPhoneMask(requireView().findViewById(R.id.phoneNumber2EditText))

        requireView().findViewById<TextInputEditText>(R.id.phoneNumber2EditText).addTextChangedListener(phoneMask2)
        requireView().findViewById<TextInputEditText>(R.id.phoneNumber2EditText).onFocusChangeListener = phoneMask2

        val phoneMask3 = this.getPhoneMask(requireView().findViewById(R.id.phoneNumber3EditText))

        requireView().findViewById<TextInputEditText>(R.id.phoneNumber3EditText).addTextChangedListener(phoneMask3)
        requireView().findViewById<TextInputEditText>(R.id.phoneNumber3EditText).onFocusChangeListener = phoneMask3

        val cellPhoneMask = this.getCellPhoneMask(requireView().findViewById(R.id.cellPhoneNumberEditText))

        requireView().findViewById<TextInputEditText>(R.id.cellPhoneNumberEditText).addTextChangedListener(cellPhoneMask)
        requireView().findViewById<TextInputEditText>(R.id.cellPhoneNumberEditText).onFocusChangeListener = cellPhoneMask
    }

    private fun getPhoneMask(field: EditText) : MaskedTextChangedListener {
        // The CAPACITY strategy picks the format whose digit count best fits the input. Ten digits
        // such as 1133334444 appear as (11) 3333-4444, and eleven such as 11933334444 as (11)
        // 93333-4444.
        return MaskedTextChangedListener(
            primaryFormat = "",
            affineFormats = listOf(
                "([00]) [0000]-[0000]",
                "([00]) [00000]-[0000]"
            ),
            affinityCalculationStrategy = AffinityCalculationStrategy.CAPACITY,
            field = field
        )
    }

    private fun getCellPhoneMask(field: EditText) : MaskedTextChangedListener {
        // The single fixed format takes exactly eleven digits, for example 11988887777 as (11)
        // 98888-7777.
        return MaskedTextChangedListener("([00]) [00000]-[0000]", field)
    }

    override fun onResume() {
        super.onResume()

        dialog?.let {
            // This runs on every resume, when the dialog's window exists. It replaces the window's
            // layout with a fixed height from resources and a wrapping width.
            val height = resources.getDimensionPixelSize(R.dimen.phone_edit_popup_height)
            val width = ViewGroup.LayoutParams.WRAP_CONTENT

            it.window?.setLayout(width, height)
        }
    }

    private fun initStore() {
        // The store is scoped to this dialog's own ViewModelStore, so it survives configuration
        // changes of the dialog but is not shared with the parent fragment.
        store = ViewModelProvider(this.viewModelStore, StoreFactory(visitReason.type)).get(CustomerDetailsStore::class.java)
        // Observing with viewLifecycleOwner stops delivery when the view is destroyed, which keeps
        // requireView in the handlers from being called without a view.
        store.state.observe(viewLifecycleOwner, stateObserver())
    }

    private fun stateObserver(): Observer<MVI.Store.State<CustomerDetailsStore.Data>> {
        return object: Observer<MVI.Store.State<CustomerDetailsStore.Data>> {
            override fun onChanged(state: MVI.Store.State<CustomerDetailsStore.Data>) {
                // Message code 1 signals that the phone numbers were saved
                if (state.message?.code == PHONE_EDIT_SUCCESS_MESSAGE_CODE) {
                    this@PhoneEditDialogFragment.finishDialog()
                }

                if (state.exception is InvalidPhoneNumbersException) {
                    // The is-check smart-casts state.exception, so setErrors receives the typed
                    // exception.
                    this@PhoneEditDialogFragment.setErrors(state.exception)
                }
            }
        }
    }

    private fun finishDialog() {
        this@PhoneEditDialogFragment.dismiss()
        // The parent is told of success only after it has been asked to dismiss the dialog, and it
        // receives the message text already resolved from resources.
        this@PhoneEditDialogFragment.listener.onSuccessfully(getString(R.string.phone_numbers_save_success_message))
    }

    private fun setFields() {
        // A missing argument gives an empty string, which leaves that field empty.
        requireView().findViewById<TextInputEditText>(R.id.phoneNumber1EditText).setText(SpannableStringBuilder(phoneNumber1))
        requireView().findViewById<TextInputEditText>(R.id.phoneNumber2EditText).setText(SpannableStringBuilder(phoneNumber2))
        requireView().findViewById<TextInputEditText>(R.id.phoneNumber3EditText).setText(SpannableStringBuilder(phoneNumber3))
        requireView().findViewById<TextInputEditText>(R.id.cellPhoneNumberEditText).setText(SpannableStringBuilder(cellPhoneNumber))
    }

    private fun setErrors(invalidPhoneNumbersException: InvalidPhoneNumbersException) {
        // Each layout gets its own message id, so a field with a null id has its old error cleared
        // while the others show theirs.
        requireView().findViewById<TextInputLayout>(R.id.phoneNumber1InputLayout).error = getError(invalidPhoneNumbersException.phone1MessageId)
        requireView().findViewById<TextInputLayout>(R.id.phoneNumber2InputLayout).error = getError(invalidPhoneNumbersException.phone2MessageId)
        requireView().findViewById<TextInputLayout>(R.id.phoneNumber3InputLayout).error = getError(invalidPhoneNumbersException.phone3MessageId)
        requireView().findViewById<TextInputLayout>(R.id.cellPhoneNumberInputLayout).error = getError(invalidPhoneNumbersException.cellPhoneMessageId)
    }

    private fun getError(messageId: Int?): String? {
        // A null id becomes a null error, which TextInputLayout treats as no error.
        return if (messageId != null) this.getString(messageId) else null
    }

    companion object {
        @JvmStatic
        fun newInstance(
            customerId: Long,
            phoneNumber1: String,
            phoneNumber2: String,
            phoneNumber3: String,
            cellPhoneNumber: String,
            visitReason: VisitReason
        ) = PhoneEditDialogFragment().apply {
            // These keys must stay identical to the ones the getters read. The visit reason is
            // stored by name so that valueOf can rebuild it.
            arguments = Bundle().apply {
                putLong("CUSTOMER_ID", customerId)
                putString("PHONE_NUMBER_1", phoneNumber1)
                putString("PHONE_NUMBER_2", phoneNumber2)
                putString("PHONE_NUMBER_3", phoneNumber3)
                putString("CELL_PHONE_NUMBER", cellPhoneNumber)
                putString("VISIT_REASON", visitReason.name)
            }
        }
    }
}
