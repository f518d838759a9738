/*
 * Builds the GF(256) exponent and logarithm tables once at class load for the Reed-Solomon
 * arithmetic. gexp gives alpha^n and glog gives its inverse.
 */
package br.com.evmevo.entrega.utils.qrcode.util;

/**
 * Aritmética no corpo GF(256) do QRCode (polinômio x^8 + x^4 + x^3 + x^2 + 1).
 */
public class QRMath {

    private static final int[] EXP_TABLE = new int[256];
    private static final int[] LOG_TABLE = new int[256];

    static {
        for (int i = 0; i < 8; i++) {
            EXP_TABLE[i] = 1 << i;
        }
        for (int i = 8; i < 256; i++) {
            // x^8 = x^4 + x^3 + x^2 + 1, so EXP_TABLE[8] = 16^8^4^1 = 29.
            EXP_TABLE[i] = EXP_TABLE[i - 4] ^ EXP_TABLE[i - 5] ^ EXP_TABLE[i - 6] ^ EXP_TABLE[i - 8];
        }
        for (int i = 0; i < 255; i++) {
            LOG_TABLE[EXP_TABLE[i]] = i;
        }
    }

    private QRMath() {
    }

    public static int glog(int n) {
        if (n < 1) {
            throw new ArithmeticException("glog(" + n + ")");
        }
        return LOG_TABLE[n];
    }

    /**
     * Exponents reduce mod 255, so -1 gives 254.
     */
    public static int gexp(int n) {
        while (n < 0) n += 255;
        while (n >= 256) n -= 255;
        return EXP_TABLE[n];
    }
}
