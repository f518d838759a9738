/*
 * Produces random strings of a fixed length drawn from 62 letters and digits, using the Random the
 * caller supplies.
 */
package br.com.evmevo.entrega.utils;

import java.util.Random;

/**
 * Random alphanumeric strings of a fixed length (file names).
 */
public class RandomString {

    private static final char[] SIMBOLOS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();

    private final Random random;
    private final char[] buf;

    public RandomString(int length, Random random) {
        // Zero or negative lengths are rejected here.
        if (length < 1) throw new IllegalArgumentException("length < 1: " + length);
        this.random = random;
        // One buffer is reused by every nextString call, and new String copies it.
        this.buf = new char[length];
    }

    public String nextString() {
        for (int i = 0; i < buf.length; i++) {
            buf[i] = SIMBOLOS[random.nextInt(SIMBOLOS.length)];
        }
        return new String(buf);
    }
}
