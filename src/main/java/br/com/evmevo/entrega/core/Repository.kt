/*
 * Base for repositories that run Retrofit calls on the IO dispatcher, first asking the optional
 * ApiVerifier and throwing ApiUnreachable when it reports the API down.
 */
package br.com.evmevo.entrega.core

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

abstract class Repository(private val apiVerifier: ApiVerifier? = null) {

    suspend fun <T> http(request: suspend () -> Response<T>): T {
        return withContext(Dispatchers.IO) {
            if (apiVerifier != null && !apiVerifier.isApiAvailable()) {
                throw ApiUnreachable()
            }

            val response = request.invoke()
            // A non-null error body becomes an Exception whose message is the body text.
            if (response.errorBody() != null) {
                throw Exception(response.errorBody()?.string())
            }
            response.isSuccessful
            response.body() as T
        }
    }
}
