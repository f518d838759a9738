/*
 * Thrown when the call data's broadcast action is blank.
 */
package br.com.tortara.finance.assinae.core.exception

import java.security.InvalidParameterException

class InvalidBroadcastActionException(override val message: String?): InvalidParameterException()
