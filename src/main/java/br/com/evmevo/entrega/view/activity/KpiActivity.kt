/*
 * Shows KPI figures in two swipeable tabs, one for yesterday and one for the month, with a toolbar
 * and an options menu. The screen mode saved by getStartIntent in RotaPreferenceHelper is read
 * again later to decide its behaviour. In ENTREGA mode the continue item is hidden and the up
 * arrow and back key work. In the other modes the continue item is the way forward, and it opens
 * either the start-of-route forms or the delivery screen. The block check in onResume runs each
 * time the screen comes to the front.
 */
package br.com.evmevo.entrega.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import br.com.evmevo.entrega.R
import br.com.evmevo.entrega.core.common.AuthHelper
import br.com.evmevo.entrega.core.common.RotaPreferenceHelper
import br.com.evmevo.entrega.model.ControleTelaEnum
import br.com.evmevo.entrega.view.fragment.KpiMesFragment
import br.com.evmevo.entrega.view.fragment.KpiOntemFragment

import com.google.android.material.tabs.TabLayout

class KpiActivity : BaseActivity() {
    private var mMenu: Menu? = null
    private lateinit var mMenuKpis: MenuItem

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kpi)

        val adapter = ViewPagerAdapter(supportFragmentManager)
        adapter.adicionarFragment(KpiOntemFragment(), getString(R.string.titulo_ontem))
        adapter.adicionarFragment(KpiMesFragment(), getString(R.string.titulo_mes))

        findViewById<ViewPager>(R.id.viewPagerKpi).adapter = adapter
        findViewById<TabLayout>(R.id.kpiTabs).setupWithViewPager(findViewById<ViewPager>(R.id.viewPagerKpi))

        toolbar()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        mMenu = menu
        menuInflater.inflate(R.menu.menu_kpis, menu)
        // The continue item is kept so its visibility can be changed by the mode check on the next
        // line.
        mMenuKpis = menu.findItem(R.id.menu_continuar)

        if (RotaPreferenceHelper.getControleTelaForm() == ControleTelaEnum.ENTREGA) mMenuKpis.isVisible = false

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_continuar) {
            // The start-of-route forms come first when they are enabled; otherwise the screen goes
            // straight to EntregaFacilActivity.
            if (AuthHelper.isHabilitarFormulariosInicioRota()) {
                startActivity(PesquisaDinamicaActivity.getStartIntent(this, ControleTelaEnum.FORM_INICIO))
            } else {
                startActivity(EntregaFacilActivity.getStartIntent(this))
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun toolbar() {
        val toolbar = findViewById<Toolbar>(R.id.app_bar)
        toolbar.title = getString(R.string.kpi_titulo)
        setSupportActionBar(toolbar)

        val isEntrega = RotaPreferenceHelper.getControleTelaForm() == ControleTelaEnum.ENTREGA

        supportActionBar?.setDisplayHomeAsUpEnabled(isEntrega)
    }

    override fun onBackPressed() {
        // Outside ENTREGA mode, back is swallowed, so the driver must move on through the continue
        // item.
        if (RotaPreferenceHelper.getControleTelaForm() == ControleTelaEnum.ENTREGA)
            super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()

        // Verificar se o motorista deve ficar bloqueado
        shouldBlockDriver()
    }


    /**
     * Holds pages and their tab titles in two parallel lists that stay the same length because
     * adicionarFragment is the only method that adds to them. A position such as 1 reads the month
     * fragment from one list and its title from the other.
     */
    class ViewPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {
        private val fragmentList = ArrayList<Fragment>()
        private val tituloFragment = ArrayList<String>()

        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun getCount(): Int {
            return fragmentList.size
        }


        fun adicionarFragment(fragment: Fragment, titulo: String) {
            fragmentList.add(fragment)
            tituloFragment.add(titulo)
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return tituloFragment[position]
        }
    }

    companion object {

        fun getStartIntent(context: Context, controle: ControleTelaEnum = ControleTelaEnum.KPI_INICIO): Intent {
            // Saving the mode is a side effect of building the intent, so the mode is set even if
            // the intent is never started. When no mode is given, KPI_INICIO is used.
            RotaPreferenceHelper.setControleTelaForm(controle)
            return Intent(context, KpiActivity::class.java)
        }
    }

}
