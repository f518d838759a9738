/*
 * Carries one digital-signature action for a route, with its client, business unit, action code,
 * date and per-invoice results, serialized by Gson under the annotated JSON keys.
 */
package br.com.evmevo.entrega.model.assinaturadigital

import com.google.gson.annotations.SerializedName

/**
 * The properties are private and have no getters, so Gson reads and writes the fields
 * reflectively.
 */
class AssinaturaDigital(@SerializedName("CodigoRota")
                        private val codigoRota: Long,
                        @SerializedName("CodigoCliente")
                        private val codigoClienteNegocio: Long,
                        @SerializedName("CodigoUnidadeNegocio")
                        private val codigoUnidadeNegocio: String,
                        @SerializedName("Acao")
                        private val acao: Int,
                        @SerializedName("DataAcao")
                        private val dataAcao: String,
                        @SerializedName("NotasFiscais")
                        private val notasFiscais: List<NotasFiscaisAssinaturaDigital>)
