/*
 * Carries an entrega id, optional NotaFiscal and item ids, and acaoDevolucao, which alone stays
 * mutable after construction; the two Date fields carry no SerializedName, unlike the rest.
 */
package br.com.evmevo.entrega.core.communication.wrapper

import com.google.gson.annotations.SerializedName

import java.util.Date

data class StatusDevolucaoWrapper(
    @SerializedName("Entrega") val entrega: Long = 0,
    @SerializedName("NotaFiscal") val notaFiscal: Long? = null,
    @SerializedName("ItemNotaFiscal") val itemNotaFiscal: Long? = null,
    @SerializedName("AcaoDevolucao") var acaoDevolucao: Short = 0,
    val horarioInicioRetorno: Date? = null,
    val horarioFimRetorno: Date? = null
)
