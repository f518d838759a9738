/*
 * Strips parentheses, hyphens, spaces and every "+55" from a phone string.
 */
@file:JvmName("PhoneFormatKt")

package br.com.evmevo.entrega.core.formatting

fun String.removePhoneMask(): String =
    this.replace("(", "")
        .replace(")", "")
        .replace("-", "")
        .replace(" ", "")
        .replace("+55", "")
