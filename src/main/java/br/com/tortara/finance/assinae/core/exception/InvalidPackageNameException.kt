/*
 * Thrown when the call data's target package is not installed.
 */
package br.com.tortara.finance.assinae.core.exception

import java.security.InvalidParameterException

class InvalidPackageNameException(override val message: String): InvalidParameterException()
