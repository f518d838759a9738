/*
 * Supplies the platform's default X509 trust manager: a null KeyStore makes the factory use the
 * system trust store, and first throws if none of its managers is an X509TrustManager.
 */
package com.tortara.library.satisfaction.repository

import java.security.KeyStore
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

internal object TrustManagerProvider : () -> X509TrustManager {

    override fun invoke(): X509TrustManager {
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(null as KeyStore?)
        return trustManagerFactory.trustManagers.first { it is X509TrustManager } as X509TrustManager
    }
}
