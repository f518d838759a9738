package br.com.evmevo.entrega.utils.qrcode.util;

/**
 * Padrões de Máscara para QRCode
 */
public enum QRMaskPattern {

    /**
     * Padrão 000
     */
    PATTERN000,

    /**
     * Padrão 001
     */
    PATTERN001,

    /**
     * Padrão 010
     */
    PATTERN010,

    /**
     * Padrão 011
     */
    PATTERN011,

    /**
     * Padrão 100
     */
    PATTERN100,

    /**
     * Padrão 101
     */
    PATTERN101,

    /**
     * Padrão 110
     */
    PATTERN110,

    /**
     * Padrão 111
     */
    PATTERN111;

    /**
     * Retorna Código atual
     *
     * @return int Código padrão
     */
    public int getCode() {
        // The code is the declaration position, 0 to 7, so reordering or inserting constants
        // changes every code.
        return ordinal();
    }

}
