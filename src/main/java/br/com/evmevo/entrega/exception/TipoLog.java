/*
 * Holds string constants naming log levels and categories; the private constructor blocks
 * instantiation, so callers only reference the static fields.
 */
package br.com.evmevo.entrega.exception;

public class TipoLog {

    private TipoLog() {

    }

    public static final String ERROR = "ERROR";
    public static final String WARNING = "Warning";
    public static final String INFO = "Info";
    public static final String ERRO_FOXTROT = "ERRO_FOXTROT";
    public static final String FOXTROT_EVMEVO = "FOXTROT-EVMEVO";
    public static final String FOXTROT = "FOXTROT";

}
