/*
 * Shows a full-screen dialog where the user edits a customer's reference point and saves it
 * through a CustomerDetailsStore. Once the view exists, the dialog creates and observes the store,
 * fills the text field with the current value and wires the buttons. Save sends the field's
 * current text to the store. The dialog then reacts only to store state: a success message code
 * closes it and sends a localized message to the parent fragment, while an InvalidFieldException
 * puts its message on the field as an error.
 */
package br.com.evmevo.entrega.customer_details.view.fragment

import android.app.Dialog
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import br.com.evmevo.entrega.core.mvi.MVI
import br.com.evmevo.entrega.customer_details.R
import br.com.evmevo.entrega.customer_details.domain.exception.InvalidFieldException
import br.com.evmevo.entrega.customer_details.view.fragment.listeners.DialogFragmentListener
import br.com.evmevo.entrega.customer_details.view.model.VisitReason
import br.com.evmevo.entrega.customer_details.view.store.CustomerDetailsStore
import br.com.evmevo.entrega.customer_details.view.store.REFERENCE_POINT_EDIT_SUCCESS_MESSAGE_CODE
import br.com.evmevo.entrega.customer_details.view.store.StoreFactory
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/**
 * Arguments are held in the Bundle from newInstance and the listener is the parent fragment, so a
 * dialog recreated by the fragment manager gets them back. customerId goes into the save action and
 * visitReason selects the store factory.
 */
class ReferencePointEditDialogFragment : AppCompatDialogFragment() {

    /**
     * Each argument getter reads the Bundle on every access, so requireArguments throws if no
     * arguments were set.
     */
    private val customerId get() = requireArguments().getLong("CUSTOMER_ID")
    /**
     * Requires the exact constant name written by newInstance; valueOf throws
     * IllegalArgumentException for any other string.
     */
    private val visitReason get() = VisitReason.valueOf(requireArguments().getString("VISIT_REASON", ""))
    private val referencePoint get() = requireArguments().getString("REFERENCE_POINT")
    /**
     * The parent fragment must implement DialogFragmentListener; the cast is only evaluated when
     * finishDialog reads this getter.
     */
    private val listener get() = parentFragment as DialogFragmentListener

    /**
     * Assigned in initStore during onViewCreated; the click listener and observer only read it
     * after that.
     */
    private lateinit var store: CustomerDetailsStore

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        isCancelable = true

        return inflater.inflate(R.layout.layout_edit_reference_point, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, before onCreateDialog builds the dialog, for the
        // full-screen style to apply.
        setStyle(STYLE_NORMAL, R.style.FullScreen_Dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Passing true makes this theme's attributes override any already set on the dialog
        // context's theme.
        return super.onCreateDialog(savedInstanceState).apply { context.theme.applyStyle(R.style.AppThemeTortara, true) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initStore must run before setButtonsListeners because the Save listener uses the
        // lateinit store.
        initStore()
        setField()
        setButtonsListeners()
    }

    private fun setButtonsListeners() = with(requireView()) {
        findViewById<MaterialButton>(R.id.editReferencePointSaveButton).setOnClickListener {
            // The text is read when the button is clicked, so the user's edit is sent rather than
            // the initial value.
            store.actionSaveEditedReferencePoint(customerId, findViewById<TextInputEditText>(R.id.referencePointEditText).text.toString())
        }

        findViewById<MaterialButton>(R.id.editReferencePointCancelButton).setOnClickListener {
            dismiss()
        }
    }

    override fun onResume() {
        super.onResume()

        dialog?.apply {
            // The width wraps the content and the height is a fixed dimension, applied on each
            // resume once the dialog's window exists.
            val height = resources.getDimensionPixelSize(R.dimen.reference_point_edit_popup_height)
            window?.apply {
                setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, height)
            }
        }
    }

    private fun finishDialog() {
        dismiss()
        // The parent receives this fixed success string, not the message carried in the store
        // state.
        listener.onSuccessfully(getString(R.string.reference_point_save_success_message))
    }

    private fun initStore() {
        val factory = StoreFactory(visitReason.type)
        // The store is scoped to this dialog's own ViewModelStore, so it is not shared with the
        // parent fragment's store.
        store = ViewModelProvider(viewModelStore, factory)[CustomerDetailsStore::class.java]
        // Observing with the view lifecycle stops updates when the view is destroyed.
        store.state.observe(viewLifecycleOwner, stateObserver())
    }

    private fun stateObserver() = Observer<MVI.Store.State<CustomerDetailsStore.Data>> {
        // Message code 2 signals that the reference point was saved
        if (it.message?.code == REFERENCE_POINT_EDIT_SUCCESS_MESSAGE_CODE) {
            finishDialog()
        }

        // This check is independent of the success check, so a state carrying both closes the
        // dialog and also sets the error.
        if (it.exception is InvalidFieldException) {
            setError(it.exception)
        }
    }

    private fun setError(invalidFieldException: InvalidFieldException) {
        // Nothing in this class clears the error afterwards, so it stays until it is replaced.
        requireView().findViewById<TextInputLayout>(R.id.referencePointInputLayout).error =
            getString(invalidFieldException.messageStringId)
    }

    private fun setField() {
        val referencePointEditText = requireView().findViewById<TextInputEditText>(R.id.referencePointEditText)
        // A null reference point gives an empty field.
        referencePointEditText.setText(SpannableStringBuilder(referencePoint.orEmpty()))
    }

    companion object {
        @JvmStatic
        fun newInstance(customerId: Long, visitReason: VisitReason, referencePoint: String?) =
            ReferencePointEditDialogFragment().apply {
                arguments = Bundle().apply {
                    putLong("CUSTOMER_ID", customerId)
                    putString("VISIT_REASON", visitReason.name)
                    putString("REFERENCE_POINT", referencePoint)
                }
            }
    }
}
