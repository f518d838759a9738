/*
 * Gson model of a command that maps its three nullable fields to capitalised JSON keys.
 */
package br.com.evmevo.entrega.core.communication.model

import com.google.gson.annotations.SerializedName

class Command(@SerializedName("CodigoGuid") var codigoGuid: String? = null,
              @SerializedName("Conteudo") var conteudo: String? = null,
              @SerializedName("CodigoCommand") var codigoCommand: String? = null)
