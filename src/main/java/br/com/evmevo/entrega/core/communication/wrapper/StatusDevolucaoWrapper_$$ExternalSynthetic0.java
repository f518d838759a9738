/*
 * Empty public class with no fields, methods or state.
 */
package br.com.evmevo.entrega.core.communication.wrapper;

public class StatusDevolucaoWrapper_$$ExternalSynthetic0 {
}
