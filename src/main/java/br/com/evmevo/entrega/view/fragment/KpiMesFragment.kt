/*
 * Shows the monthly KPI list. Once the view exists, onViewCreated builds the controller and the
 * list adapter, then starts a background task. The task shows a progress dialog, fetches KPIs for
 * the MONTH period off the main thread, and hands the result to the adapter. The task holds the
 * fragment only through a weak reference. The adapter must exist before the task runs because
 * onPostExecute writes into it.
 */
package br.com.evmevo.entrega.view.fragment

import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.evmevo.entrega.R
import br.com.evmevo.entrega.controller.KpiController
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil
import br.com.evmevo.entrega.model.Kpi
import br.com.evmevo.entrega.model.domain.KpiPeriodType
import br.com.evmevo.entrega.view.adapter.KpiAdapter
import br.com.evmevo.entrega.view.dialog.ProgressDialogHelper
import java.lang.ref.WeakReference

class KpiMesFragment: Fragment(){

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_kpi_mes, container,false)
    }

    private lateinit var adapter: KpiAdapter
    private lateinit var kpiController: KpiController

    /**
     * Uses requireView, so it may only run after onCreateView has returned a view; that is why
     * onViewCreated calls it.
     */
    private fun subscribeUi() {
        val manager = LinearLayoutManager(activity)
        this.adapter = KpiAdapter()

        requireView().findViewById<RecyclerView>(R.id.rv_kpisMes).layoutManager = manager
        requireView().findViewById<RecyclerView>(R.id.rv_kpisMes).adapter = this.adapter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The controller is created before subscribeUi and the task, since the task is built with
        // it.
        kpiController = KpiController(context!!, null)

        subscribeUi()

        this.buscarKpiAsync()
    }

    /**
     * execute runs doInBackground on a worker thread, while onPreExecute and onPostExecute run on
     * the main thread.
     */
    private fun buscarKpiAsync() = BuscarKpiAsyncTask(this, kpiController).execute()

    private class BuscarKpiAsyncTask : AsyncTask<Void, Void, Void> {

        var instance: WeakReference<KpiMesFragment>
        var controller: KpiController
        var kpis: List<Kpi> = ArrayList()

        constructor(kpiMesFragment: KpiMesFragment, controller: KpiController) {
            this.instance = WeakReference(kpiMesFragment)
            this.controller = controller
        }

        override fun onPreExecute() {
            super.onPreExecute()

            val fragment = instance.get()!!

            ProgressDialogHelper.showIndeterminateProgressDialog(fragment.activity)
        }

        private fun buscarKpis() = controller.fetchKpi(KpiPeriodType.MONTH)

        // The fetch is skipped when the fragment has already been collected. If the fetch throws,
        // the error is logged and kpis stays the empty list set at construction, so onPostExecute
        // passes an empty list to the adapter.
        override fun doInBackground(vararg params: Void?): Void? {
            try {
                if ( instance.get() != null ){
                    kpis = buscarKpis()
                }
            } catch (e: Exception) {
                ExceptionFormaterUtil.toLog(e)
            }
            return null
        }

        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
            val fragment: KpiMesFragment? = instance.get()

            fragment?.adapter?.kpis = kpis
            // The dialog is dismissed whether or not the fragment is still reachable.
            ProgressDialogHelper.dismissIndeterminateProgressDialog()

        }
    }
}
