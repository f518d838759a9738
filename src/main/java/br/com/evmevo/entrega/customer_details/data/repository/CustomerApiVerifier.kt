/*
 * Checks whether the customer API host accepts a TCP connection within 5000 ms, returning false
 * after logging any IOException.
 */
package br.com.evmevo.entrega.customer_details.data.repository

import android.util.Log
import br.com.evmevo.entrega.core.ApiVerifier
import br.com.evmevo.entrega.customer_details.data.api.CustomerApiClient
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket

object CustomerApiVerifier : ApiVerifier {

    override fun isApiAvailable(): Boolean {
        val uri = CustomerApiClient.baseUrl

        try {
            // Only a socket connect is tried, with no HTTP request, and use closes the socket
            // either way.
            Socket().use { socket -> socket.connect(InetSocketAddress(uri.host, uri.port), 5000) }
            return true
        } catch (error: IOException) {
            Log.e(CustomerApiVerifier::class.java.simpleName, error.message)
            return false
        }

    }

}
