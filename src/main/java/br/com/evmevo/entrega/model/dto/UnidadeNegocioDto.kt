/*
 * Holds a business unit's codes, legal name, address and CNPJ, mapped by Gson.
 */
package br.com.evmevo.entrega.model.dto

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Only cidade and estado are typed nullable, but Gson fills fields reflectively and skips the
 * constructor's null checks.
 */
data class UnidadeNegocioDto(
    @SerializedName("CodigoEmpresa")
    val codigoEmpresa: String,
    @SerializedName("CodigoFilialCorp")
    val codigoFilialCorp: String,
    @SerializedName("RazaoSocial")
    val razaoSocial: String,
    @SerializedName("Endereco")
    val endereco: String,
    @SerializedName("Cidade")
    val cidade: String?,
    @SerializedName("Cnpj")
    val cnpj: String,
    @SerializedName("Estado")
    val estado: String?
) : Serializable
