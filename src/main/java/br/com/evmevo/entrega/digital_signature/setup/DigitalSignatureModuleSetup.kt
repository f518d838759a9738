/*
 * Keeps the module's two repositories in a process-wide singleton, and initModule must run before
 * either property is read.
 */
package br.com.evmevo.entrega.digital_signature.setup

import br.com.evmevo.entrega.digital_signature.domain.repository.DigitalSignatureRepository
import br.com.evmevo.entrega.digital_signature.domain.repository.LogRepository

object DigitalSignatureModuleSetup {

    /**
     * Reading this before initModule throws UninitializedPropertyAccessException, and the private
     * setter means only this object can assign it.
     */
    lateinit var logRepository: LogRepository
        private set

    lateinit var digitalSignatureRepository: DigitalSignatureRepository
        private set

    fun initModule(
        logRepository: LogRepository,
        digitalSignatureRepository: DigitalSignatureRepository
    ) {
        // Calling initModule again replaces both repositories for every later reader.
        this.logRepository = logRepository
        this.digitalSignatureRepository = digitalSignatureRepository
    }
}
