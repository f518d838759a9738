/*
 * Thrown by call when the call data has no actions.
 */
package br.com.tortara.finance.assinae.core.exception

import java.security.InvalidParameterException

class ActionEmptyException(override val message: String): InvalidParameterException()
