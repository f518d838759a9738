/*
 * Adds an Accept-language header with the device's default language code to each outgoing request
 * that lacks one, and passes every other request through unchanged.
 */
package com.tortara.library.satisfaction.repository

import java.io.IOException
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Response

class LanguageInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // OkHttp looks up header names without regard to case, so a header the caller already set
        // in any spelling keeps the default from being added.
        if (chain.request().headers["Accept-language"] == null) {
            val newRequest = chain.request().newBuilder()
                .addHeader(
                    LANGUAGE_HEADER,
                    Locale.getDefault().language
                )
                .build()
            return chain.proceed(newRequest)
        }
        return chain.proceed(chain.request())
    }

    companion object {
        private const val LANGUAGE_HEADER = "Accept-language"
    }
}
