/*
 * Base for one-way converters from type F to type T.
 */
package br.com.evmevo.entrega.core

abstract class Transform<F, T>() {
    abstract fun transform(from: F): T
}
