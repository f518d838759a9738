/*
 * Waits for the digital signature result, then goes to the error or success screen and records the
 * signature. onViewCreated registers a local broadcast receiver that only stores the received
 * ResultData, and it reads the customer and distribution centre ids from the arguments. onResume
 * then acts on any stored result, so a result that arrives while another app is in front is
 * handled when this screen resumes. The receiver is unregistered in onDestroyView.
 */
package br.com.evmevo.entrega.temporary_lending.view.fragment

import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.findNavController

import br.com.evmevo.entrega.digital_signature.application.DisplayDataBroadcast
import br.com.evmevo.entrega.digital_signature.domain.model.ResultData
import br.com.evmevo.entrega.digital_signature.domain.model.enums.DigitalSignatureActionEnum
import br.com.evmevo.entrega.digital_signature.setup.DigitalSignatureModuleSetup
import br.com.evmevo.entrega.temporary_lending.R
import br.com.evmevo.entrega.temporary_lending.data.transform.DigitalSignatureResultInvoiceTransformImpl

class WaitingResponseFragment : Fragment() {

    /**
     * Set only when arguments exist, yet verifyResultData reads it. A result must therefore not be
     * processed without arguments.
     */
    private lateinit var distributionCenterId: String
    private var customerBusinessId: Long = 0L
    /**
     * Written by the broadcast callback and read only in onResume. A result that arrives while the
     * fragment is already resumed waits for the next resume.
     */
    private var resultData: ResultData? = null
    private var responseBroadcast: DisplayDataBroadcast? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_waiting_response, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setCancelClick(view)
        listenForBroadcast()
        getDataFromIntent()
    }

    override fun onResume() {
        super.onResume()
        verifyResultData(resultData)
    }

    override fun onDestroyView() {
        responseBroadcast?.let {
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(it)
        }
        responseBroadcast = null
        super.onDestroyView()
    }

    private fun verifyResultData(resultData: ResultData?){
        resultData?.let {
            activity?.apply {
                // If any invoice failed, every invoice, successful or not, is transformed and sent
                // to the error screen. For example, three invoices with one failure lists all
                // three. The list is passed under invoice_list_extra, the key
                // FragmentErrorResponse reads.
                if (resultData.invoices.any { !it.success }){
                    val transform = DigitalSignatureResultInvoiceTransformImpl()
                    val resultDataList = resultData.invoices
                        .map{ transform.transform(it)}

                    val bundle = bundleOf(getString(R.string.invoice_list_extra) to resultDataList)

                    this.findNavController(R.id.nav_host_fragment).navigate(
                        R.id.action_waitingResponseFragment_to_responseErrorFragment,
                        bundle
                    )
                }else{
                    this.findNavController(R.id.nav_host_fragment).navigate(
                        R.id.action_waitingResponseFragment_to_responseSuccessFragment
                    )
                }
                // Runs after either navigation, so the signature is recorded whether the invoices
                // succeeded or failed.
                DigitalSignatureModuleSetup.digitalSignatureRepository.createDigitalSignature(
                    DigitalSignatureActionEnum.COMODATO_NA_ROTA.value,
                    customerBusinessId,
                    distributionCenterId,
                    it.invoices
                )
            }
        }
    }

    private fun listenForBroadcast(){
        val responseBroadcast = DisplayDataBroadcast {receivedResult ->
            resultData = receivedResult
        }

        // Only intents with exactly this action reach the receiver.
        val filter = IntentFilter("br.com.evmevo.entrega.digital_signature_internal_broadcast")

        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(responseBroadcast, filter)
        // Kept in the field so onDestroyView can unregister the same instance.
        this.responseBroadcast = responseBroadcast
    }

    private fun setCancelClick(view: View){
        view.findViewById<Button>(R.id.buttonCancel).setOnClickListener {
            activity?.finish()
        }
    }

    private fun getDataFromIntent(){
        arguments?.let {
            distributionCenterId = it.getDistributionCenterIdFromIntent()
            customerBusinessId = it.getCustomerBusinessIdFromIntent()
        }
    }

    /**
     * Returns an empty string when the key is absent.
     */
    private fun Bundle.getDistributionCenterIdFromIntent() =
        getString(
            "DistributionCenterId",
            ""
        )

    /**
     * Returns 0 when the key is absent.
     */
    private fun Bundle.getCustomerBusinessIdFromIntent() =
        getLong(
            "CustomerBusinessId",
            0L
        )

}
