/*
 * Signals that the API failed its availability check before a request.
 */
package br.com.evmevo.entrega.core

class ApiUnreachable : Exception()
