/*
 * Writes a result string to the data log at INFO level, tagged with this class.
 */
package br.com.evmevo.entrega.repository

import br.com.evmevo.entrega.core.common.LoggerDados
import br.com.evmevo.entrega.digital_signature.domain.repository.LogRepository

class LogRepositoryImpl: LogRepository {
    override fun insertResultIntoLog(result: String) {
        LoggerDados.gravaLog(result, "INFO", LogRepositoryImpl::class.java)
    }
}
