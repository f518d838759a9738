/*
 * Carries an update-information payload exchanged as JSON. Each constructor property is bound by
 * Gson's SerializedName to a PascalCase key. Renaming a Kotlin property therefore leaves the wire
 * format unchanged, while editing an annotation string changes it.
 */
package br.com.evmevo.entrega.core.communication.wrapper

import br.com.evmevo.entrega.model.BaseSerializable
import br.com.evmevo.entrega.model.MotoristaEquipe

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor that Gson can use;
 * keys missing from the JSON then read as null, false or 0. Note that motoristaEquipe reads and
 * writes the key MotoristaSecundario, not a key matching its own name.
 */
class AtualizaInfoWrapper(
    @SerializedName("Rastreador") val rastreador: String? = null,
    @SerializedName("TecladoLogistico") val tecladoLogistico: String? = null,
    @SerializedName("AtualizarStatusEntrega") val atualizarStatusEntrega: String? = null,
    @SerializedName("SituacaoRota") val situacaoRota: String? = null,
    @SerializedName("PNPsTratar") val pnpsTratar: String? = null,
    @SerializedName("EnviarDatabase") val enviarDatabase: String? = null,
    @SerializedName("CancelarRota") val cancelarRota: String? = null,
    @SerializedName("MensagemSessaoUsuario") val mensagemSessaoUsuario: String? = null,
    @SerializedName("IniciarPosicionamento") val iniciarPosicionamento: Boolean = false,
    @SerializedName("AtualizarTaxaDescarga") val atualizarTaxaDescarga: Boolean = false,
    @SerializedName("AtualizarListaTroca") val atualizarListaTroca: Boolean = false,
    @SerializedName("MotoristaSecundario") val motoristaEquipe: MotoristaEquipe? = null,
    @SerializedName("FrequenciaEnvioOcorrenciaPrevisaoChegada") val frequenciaEnvioOcorrenciaPrevisaoChegada: Int = 0,
    @SerializedName("LimiteOcorrencias") val limiteOcorrencias: Long = 0,
    @SerializedName("TempoEnvioPosicao") val tempoEnvioPosicao: Int = 0,
    @SerializedName("DriverLoginToken") val driverLoginToken: String? = null
) : BaseSerializable<AtualizaInfoWrapper>()
