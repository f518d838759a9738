/*
 * Pairs an invoice code with whether its signature step succeeded, serialized by Gson as CodigoNF
 * and RetornoAssinae.
 */
package br.com.evmevo.entrega.model.assinaturadigital

import com.google.gson.annotations.SerializedName

class NotasFiscaisAssinaturaDigital(@SerializedName("CodigoNF")
                                    private val codigoNotaFiscal : String,
                                    @SerializedName("RetornoAssinae")
                                    private val sucesso : Boolean)
