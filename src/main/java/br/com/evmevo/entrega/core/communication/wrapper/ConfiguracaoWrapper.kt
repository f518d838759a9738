/*
 * Wraps an MDM configuration object under the JSON key Configuracao; configuracao stays null when
 * that key is absent.
 */
package br.com.evmevo.entrega.core.communication.wrapper

import br.com.evmevo.entrega.model.BaseSerializable
import br.com.evmevo.entrega.model.ConfiguracoesMDM

import com.google.gson.annotations.SerializedName

class ConfiguracaoWrapper : BaseSerializable<ConfiguracaoWrapper>() {
    @SerializedName("Configuracao")
    var configuracao: ConfiguracoesMDM? = null
}
