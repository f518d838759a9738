/*
 * Holds one returnable asset lent temporarily, read from JSON by Gson and Serializable so it can
 * be passed between components.
 */
package br.com.evmevo.entrega.model.dto

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * valor stays text as received, and capacidade is nullable and limited to the Byte range, -128 to
 * 127.
 */
data class AtivoDeGiroComodatoTemporarioDto(
    @SerializedName("CodigoAtivoGiro")
    val codigoAtivoGiro: Long,
    @SerializedName("CodigoAtivoGiroNegocio")
    val codigoAtivoGiroNegocio: Long,
    @SerializedName("Descricao")
    val descricao: String,
    @SerializedName("Valor")
    val valor: String,
    @SerializedName("Capacidade")
    val capacidade: Byte?,
    @SerializedName("Unidade")
    val unidade: String
) : Serializable
