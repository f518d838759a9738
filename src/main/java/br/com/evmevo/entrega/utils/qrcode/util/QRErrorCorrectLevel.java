package br.com.evmevo.entrega.utils.qrcode.util;

/**
 * Níveis de correção de erros do QRCode (L 7%, M 15%, Q 25%, H 30%). The code is the one written
 * in the format information; the declaration order is the column order of the RS block table.
 */
public enum QRErrorCorrectLevel {

    L(1),

    M(0),

    Q(3),

    H(2);

    private final int code;

    QRErrorCorrectLevel(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
