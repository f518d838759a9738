/*
 * Static log(Object) accepts any value and does nothing with it.
 */
package br.com.evmevo.entrega.utils;

public class LogMethod {

    public static void log(Object obj) {
    }
}
