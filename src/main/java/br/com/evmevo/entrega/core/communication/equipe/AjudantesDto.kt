/*
 * Holds up to two helper names read from the team endpoint, and either name may be null.
 */
package br.com.evmevo.entrega.core.communication.equipe

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AjudantesDto(@SerializedName("Ajudante1") val ajudante1: String?, @SerializedName("Ajudante2") val ajudante2: String?) : Serializable
