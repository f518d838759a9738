/*
 * Exchanges data with another app through intents. call checks a DataContractModel, then starts
 * the activity that answers the initial action, passing the data and the interactor version as
 * extras. A receiver reads these back with getData, getVersionCode and getVersionName. It replies
 * with sendResult, which broadcasts a ResultDataContractModel to the package and action it is
 * given, and getResult reads that result from a received intent. Each getter returns null when its
 * key is absent, including when the intent has no extras.
 */
package br.com.tortara.finance.assinae.interactor

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import br.com.tortara.finance.assinae.core.Constants
import br.com.tortara.finance.assinae.core.exception.ActionEmptyException
import br.com.tortara.finance.assinae.core.exception.AssinaeNotFoundException
import br.com.tortara.finance.assinae.core.exception.InvalidBroadcastActionException
import br.com.tortara.finance.assinae.core.exception.InvalidPackageNameException
import br.com.tortara.finance.assinae.interactor.contracts.DataContractModel
import br.com.tortara.finance.assinae.interactor.contracts.ResultDataContractModel

object AssinaeInteractor {
    /**
     * Null extras are treated as an empty bundle, so a missing key and missing extras both give
     * null rather than an exception.
     */
    fun getData(intent: Intent): DataContractModel? {
        return intent.extras.takeIf {
            (it ?: Bundle()).containsKey(Constants.EXTRA_DATA)
        }?.let {
            // Setting the class loader first lets the parcelled model be unmarshalled with this
            // library's classes.
            it.classLoader = DataContractModel::class.java.classLoader
            it.getParcelable<DataContractModel>(Constants.EXTRA_DATA)
        }
    }

    fun getVersionCode(intent: Intent): Int? {
        return intent.extras.takeIf {
            (it ?: Bundle()).containsKey(Constants.EXTRA_INTERACTOR_VERSION_CODE)
        }?.getInt(Constants.EXTRA_INTERACTOR_VERSION_CODE)
    }

    fun getVersionName(intent: Intent): String? {
        return intent.extras.takeIf {
            (it ?: Bundle()).containsKey(Constants.EXTRA_INTERACTOR_VERSION_NAME)
        }?.getString(Constants.EXTRA_INTERACTOR_VERSION_NAME)
    }

    fun getResult(intent: Intent): ResultDataContractModel? {
        return intent.extras.takeIf {
            (it ?: Bundle()).containsKey(Constants.EXTRA_RESULT_DATA)
        }?.let {
            it.classLoader = ResultDataContractModel::class.java.classLoader
            it.getParcelable<ResultDataContractModel>(Constants.EXTRA_RESULT_DATA)
        }
    }

    /**
     * setPackage limits delivery to receivers in targetPackagename; with a null result no extra is
     * put, and getResult then reads the result as null.
     */
    fun sendResult(context: Context, broadcastAction: String, targetPackagename: String, result: ResultDataContractModel?) {
        Intent().apply {
            setAction(broadcastAction)
            setPackage(targetPackagename)

            if (result != null) {
                putExtra(Constants.EXTRA_RESULT_DATA, result)
            }
        }.also {
            context.sendBroadcast(it)
        }
    }

    @Throws(
        ActionEmptyException::class,
        InvalidPackageNameException::class,
        InvalidBroadcastActionException::class,
        AssinaeNotFoundException::class
    )
    fun call(context: Context, data: DataContractModel) {
        // Checks run in this order and the first failure throws, so nothing is started unless all
        // of them pass.
        if (data.actions.isEmpty())
            throw ActionEmptyException(context.getString(R.string.message_no_action_sent))

        val packageName = data.appInfo.appPackageName
        val pm = context.packageManager
        if (!isPackageInstalled(packageName, pm)) {
            throw InvalidPackageNameException(context.getString(R.string.message_package_not_found))
        }

        // isBlank also rejects whitespace-only actions such as " ".
        if (data.appInfo.broadcastAction.isBlank())
            throw InvalidBroadcastActionException(context.getString(R.string.message_invalid_broadcast))

        Intent().apply {
            setAction(Constants.INITIAL_ACTION)
            // The lookup matches on the action alone, before any extras are added; with no match
            // this throws instead of letting startActivity fail.
            val infos = context.packageManager.queryIntentActivities(this, 0)
            if (infos.isEmpty()) {
                throw AssinaeNotFoundException(context.getString(R.string.app_not_found))
            }

            putExtra(Constants.EXTRA_INTERACTOR_VERSION_CODE, 210000014)
            putExtra(Constants.EXTRA_INTERACTOR_VERSION_NAME, "0.0.14")
            putExtra(Constants.EXTRA_DATA, data)
            context.startActivity(this)
        }
    }

    /**
     * Any lookup that ends in NameNotFoundException counts as not installed; other exceptions
     * propagate to the caller.
     */
    private fun isPackageInstalled(packageName: String, packageManager: PackageManager): Boolean {
        return try {
            packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
