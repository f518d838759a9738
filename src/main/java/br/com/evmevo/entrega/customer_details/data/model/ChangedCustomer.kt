/*
 * Gson transfer model for the PUT upload. Each property is mapped to the server's JSON key by
 * @SerializedName.
 */
package br.com.evmevo.entrega.customer_details.data.model

import com.google.gson.annotations.SerializedName

/**
 * Gson's default settings leave null phone or reference fields out of the serialized JSON.
 */
data class ChangedCustomer(
    @SerializedName("CodigoCliente")
    val id: Long,
    @SerializedName("TelefoneContato")
    val phoneNumber1: String?,
    @SerializedName("TelefoneContatoDois")
    val phoneNumber2: String?,
    @SerializedName("TelefoneContatoTres")
    val phoneNumber3: String?,
    @SerializedName("CelularContato")
    val cellPhoneNumber: String?,
    @SerializedName("PontoReferencia")
    val referencePoint: String?
)
