package br.com.evmevo.entrega.payments.data.repository

import br.com.evmevo.entrega.core.ApiVerifier
import br.com.evmevo.entrega.payments.data.api.DonusApiClient
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket

object DonusApiVerifier : ApiVerifier {

    /**
     * True only if a TCP connect to the payments API's host and port succeeds within 5000 ms; any IOException, timeouts
     * included, gives false.
     */
    override fun isApiAvailable(): Boolean {
        return try {
            Socket().use {
                val url = DonusApiClient.baseUrl
                it.connect(InetSocketAddress(url.host, if (url.port != -1) url.port else url.defaultPort), 5000)
                return true
            }
        } catch (e: IOException) {
            false
        }
    }

}
