/*
 * Thrown when no activity answers the initial action intent.
 */
package br.com.tortara.finance.assinae.core.exception

import android.content.pm.PackageManager

class AssinaeNotFoundException(override val message: String): PackageManager.NameNotFoundException(message)
