/*
 * Contract for appending a result, passed as a string, to a log.
 */
package br.com.evmevo.entrega.digital_signature.domain.repository

interface LogRepository {
    fun insertResultIntoLog(result: String)
}
