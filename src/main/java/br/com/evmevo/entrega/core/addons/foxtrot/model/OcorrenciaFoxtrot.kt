/*
 * Holds a received payload string with its integration type stored as the integer from getValor.
 */
package br.com.evmevo.entrega.core.addons.foxtrot.model

import br.com.evmevo.entrega.core.addons.foxtrot.model.domain.TipoIntegracao

class OcorrenciaFoxtrot(tipo: TipoIntegracao, val objetoRecebido: String?) {
    val tipoIntegracao: Int = tipo.getValor()
}
