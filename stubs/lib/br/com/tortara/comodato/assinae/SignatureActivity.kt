// Stand-in for the outside signature app that the digital-signature module starts by intent
// (action br.com.tortara.comodato.assinae.action.INITIAL_ACTIVITY_CALLER): it takes the request's data
// contract and answers at once, every requested invoice signed, with the result broadcast the
// caller names in its AppInfo (action and package), as the real app does once the customer signs.
package br.com.tortara.comodato.assinae

import android.app.Activity
import android.os.Bundle
import br.com.tortara.finance.assinae.interactor.AssinaeInteractor
import br.com.tortara.finance.assinae.interactor.contracts.ResultDataContractModel

class SignatureActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val data = AssinaeInteractor.getData(intent)
        if (data != null) {
            val signed = (data.temporaryComodatos.map { it.number to it.serie } + data.invoices.map { it.number to it.serie })
                .distinct()
                .map { ResultDataContractModel.ResultInvoice(it.first, it.second, true) }
            val result = ResultDataContractModel(
                data.cdd.filialId, data.cdd.empresaId, data.route.mapId, data.route.executorId, data.pdv.id, signed
            )
            AssinaeInteractor.sendResult(this, data.appInfo.broadcastAction, data.appInfo.appPackageName, result)
        }
        finish()
    }
}
