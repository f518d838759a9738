/*
 * Declares an empty public class with no fields, constructors or methods beyond the ones Java
 * supplies by default.
 */
package br.com.evmevo.entrega.payments.data.model;

public class Invoice_$$ExternalSynthetic0 {
}
