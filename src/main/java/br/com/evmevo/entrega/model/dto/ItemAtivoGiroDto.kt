/*
 * Links an invoice item code to a codigoAtivoGiroVasilhame asset and an optional
 * codigoAtivoGiroGarrafeira, which is null when the JSON omits it.
 */
package br.com.evmevo.entrega.model.dto

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ItemAtivoGiroDto(
    @SerializedName("CodigoItemNF")
    val codigoItemNF: Long,
    @SerializedName("CodigoAtivoGiroVasilhame")
    val codigoAtivoGiroVasilhame: Long,
    @SerializedName("CodigoAtivoGiroGarrafeira")
    val codigoAtivoGiroGarrafeira: Long?
) : Serializable
