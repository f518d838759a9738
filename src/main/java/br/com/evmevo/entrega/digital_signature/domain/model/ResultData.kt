/*
 * Serializable wrapper around a list of per-invoice results.
 */
package br.com.evmevo.entrega.digital_signature.domain.model

import java.io.Serializable

data class ResultData(
    val invoices: List<ResultInvoice>
) : Serializable
