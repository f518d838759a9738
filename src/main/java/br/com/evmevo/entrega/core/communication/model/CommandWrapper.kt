/*
 * Wraps one Command under the key Comando. toString serialises the whole wrapper with Gson, so a
 * null comando gives {}.
 */
package br.com.evmevo.entrega.core.communication.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class CommandWrapper {

    @SerializedName("Comando")
    var comando: Command? = null

    override fun toString(): String {
        val gson = Gson()
        return gson.toJson(this)
    }
}
