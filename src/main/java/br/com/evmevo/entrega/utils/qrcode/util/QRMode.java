/*
 * Lists the four QR data encoding modes, each holding a one-bit code (1, 2, 4, 8) that getCode
 * returns.
 */
package br.com.evmevo.entrega.utils.qrcode.util;

/**
 * QRMODE
 */
public enum QRMode {

    MODE_NUMBER(1 << 0),

    MODE_ALPHA_NUM(1 << 1),

    MODE_8BIT_BYTE(1 << 2),

    MODE_KANJI(1 << 3);

    private int code;

    QRMode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
