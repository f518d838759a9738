package br.com.evmevo.entrega.payments.data.repository

import br.com.evmevo.entrega.core.ApiVerifier
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket

object DonusApiVerifier : ApiVerifier {

    /**
     * True only if a TCP connect to port 80 succeeds within 5000 ms; any IOException, timeouts
     * included, gives false.
     */
    override fun isApiAvailable(): Boolean {
        return try {
            Socket().use {
                it.connect(InetSocketAddress("api.soudonus.com.br", 80), 5000)
                return true
            }
        } catch (e: IOException) {
            false
        }
    }

}
