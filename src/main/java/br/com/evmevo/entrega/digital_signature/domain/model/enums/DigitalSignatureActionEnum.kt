/*
 * Maps each digital-signature action to a fixed integer code, from 1 to 5.
 */
package br.com.evmevo.entrega.digital_signature.domain.model.enums

enum class DigitalSignatureActionEnum(val value: Int) {
    COMODATO_NA_ROTA(1),
    RECOLHA_NA_ROTA(2),
    RECOLHA_PARCIAL(3),
    ENTREGA(4),
    DEVOLUCAO(5);
}
