/*
 * Serializable holder that groups a delivery code, an image string, an AtivoDeGiro list and
 * motivoNaoRecolha into one object.
 */
package br.com.evmevo.entrega.view.adapter

import br.com.evmevo.entrega.model.AtivoDeGiro

import java.io.Serializable

class AtivoGiroWrapper : Serializable {
    var cdEntrega: Long = 0
    var imagem: String? = null
    var ativoGiroLista: List<AtivoDeGiro>? = null
    var motivoNaoRecolha: Long = 0
}
