/*
 * Exception type whose message defaults to a Portuguese "failed to fetch information" text.
 */
package br.com.evmevo.entrega.temporary_lending.exception

class NullInformationException(message: String = "Falha ao buscar informações") : Exception(message)
