/*
 * Gson model for one customer record returned by the details GET. It carries two identifiers and
 * nullable contact, location and sales fields.
 */
package br.com.evmevo.entrega.customer_details.data.model

import com.google.gson.annotations.SerializedName

/**
 * Both id and businessId are kept because CustomerDAO can look a customer up by either. Gson does
 * not call this constructor, so a key missing from the JSON leaves a Long at 0 and a String at
 * null.
 */
data class Customer(
    @SerializedName("CodigoCliente")
    val id: Long,
    @SerializedName("CodigoClienteNegocio")
    val businessId: Long,
    @SerializedName("NomeContatoCliente")
    val contactName: String?,
    @SerializedName("TelefoneContato")
    val phoneNumber1: String?,
    @SerializedName("TelefoneContatoDois")
    val phoneNumber2: String?,
    @SerializedName("TelefoneContatoTres")
    val phoneNumber3: String?,
    @SerializedName("CelularContato")
    val cellPhoneNumber: String?,
    @SerializedName("BairroCliente")
    val area: String?,
    @SerializedName("CidadeCliente")
    val city: String?,
    @SerializedName("Vendedor")
    val seller: String?,
    @SerializedName("Supervisor")
    val supervisor: String?,
    @SerializedName("PontoReferencia")
    val referencePoint: String?
)
