/*
 * Checked exception with no fields or message, signalled purely by its type.
 */
package br.com.evmevo.entrega.exception;

public class InformacoesAuxiliaresException extends Exception {}
