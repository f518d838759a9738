/*
 * Three ways to handle an unanswered question, coded 0 to 2 in valor.
 */
package br.com.evmevo.entrega.model.domain

enum class TipoPerguntaNaoRespondida(var valor: Int) {
    CONTINUAR(0),
    MAIS_TARDE(1),
    FINALIZAR(2)
}
