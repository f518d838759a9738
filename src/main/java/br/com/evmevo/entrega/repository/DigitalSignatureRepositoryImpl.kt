/*
 * Builds a digital-signature record for the current route and posts it to the web service.
 * createDigitalSignature reads the route id from preferences, stamps the local time and maps each
 * invoice result to its number and success flag. It then hands the record to postDigitalSignature,
 * which logs any failure instead of throwing.
 */
package br.com.evmevo.entrega.repository

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil
import br.com.evmevo.entrega.core.common.RotaPreferenceHelper
import br.com.evmevo.entrega.core.communication.CommandBase
import br.com.evmevo.entrega.core.communication.Postador
import br.com.evmevo.entrega.core.communication.WebServiceConfig
import br.com.evmevo.entrega.digital_signature.domain.model.ResultInvoice
import br.com.evmevo.entrega.digital_signature.domain.repository.DigitalSignatureRepository
import br.com.evmevo.entrega.model.ParteMensagem
import br.com.evmevo.entrega.model.assinaturadigital.AssinaturaDigital
import br.com.evmevo.entrega.model.assinaturadigital.NotasFiscaisAssinaturaDigital
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DigitalSignatureRepositoryImpl: DigitalSignatureRepository {

    override fun createDigitalSignature(action: Int, customerBusinessId: Long?, distributionCenter: String?, resultInvoices: List<ResultInvoice>) {
        val rotaId: Long = RotaPreferenceHelper.getRotaId().toLong()
        // A null customer id becomes 0L and a null distribution center becomes an empty string, so
        // the record is still built when either is missing.
        val digitalSignature = AssinaturaDigital(rotaId,customerBusinessId ?: 0L, distributionCenter ?: "",action,
            getCurrentTime(), getTransformedInvoices(resultInvoices))

        postDigitalSignature(digitalSignature)
    }

    private fun getTransformedInvoices(resultInvoices: List<ResultInvoice>): MutableList<NotasFiscaisAssinaturaDigital> {
        val digitalSignatureInvoices: MutableList<NotasFiscaisAssinaturaDigital> = mutableListOf()

        // Keeps the input order; an empty list gives an empty invoice list.
        resultInvoices.forEach {
            digitalSignatureInvoices.add(NotasFiscaisAssinaturaDigital(it.number, it.success))
        }

        return digitalSignatureInvoices
    }

    private fun postDigitalSignature(digitalSignature: AssinaturaDigital) {
        // Exceptions from building or sending the envelope are logged and not rethrown, so
        // createDigitalSignature returns normally whether or not the post succeeded.
        try {
            Postador.CriaEnvelope(
                CommandBase.PROCESSA_ASSINATURA_DIGITAL,
                "${WebServiceConfig.getFullFrag()}/ProcessaCommando",
                ParteMensagem.criaParteMensagem(digitalSignature)
            )
        } catch (e: Exception) {
            ExceptionFormaterUtil.toLog(e)
        }
    }

    /**
     * Day-first, 24-hour timestamp taken from the device clock at the moment of the call.
     */
    private fun getCurrentTime() =
        SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(Date())
}
