/*
 * Hosts the customer-details screen: a toolbar, a tab strip bound to a non-swiping view pager, and
 * two footer buttons. onCreate wires the toolbar first, links the tabs to the pager, and then
 * gives the pager an adapter. That adapter's fragment is built from the visit reason and delivery
 * id in the launching intent's extras. The activity implements ToolbarSetup and FooterSetup so
 * that fragment can set the title, plus the text and click handlers of the succeed and fail
 * buttons.
 */
package br.com.evmevo.entrega.customer_details.view.activity

import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import br.com.evmevo.entrega.customer_details.R
import br.com.evmevo.entrega.customer_details.view.components.BaseStatePagerAdapter
import br.com.evmevo.entrega.customer_details.view.components.NonSwipeViewPager
import br.com.evmevo.entrega.customer_details.view.fragment.CustomerDetailsFragment
import br.com.evmevo.entrega.customer_details.view.fragment.listeners.FooterSetup
import br.com.evmevo.entrega.customer_details.view.fragment.listeners.ToolbarSetup
import com.google.android.material.tabs.TabLayout

class CustomerDetailsActivity : AppCompatActivity(), ToolbarSetup, FooterSetup {

    /**
     * Assigned in setupToolbar, so setTitle called before onCreate throws.
     */
    private lateinit var toolbar: Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_customer_details)

        // Runs before the pager adapter is attached, so the toolbar field is assigned before any
        // fragment can reach setTitle.
        this.setupToolbar()
        this.setTabLayout(
                findViewById(R.id.tab_layout),
                findViewById<NonSwipeViewPager>(R.id.view_pager_details)
        )
        this.setupDetailsViewPager()
    }

    private fun setTabLayout(tabLayout: TabLayout, viewPager: ViewPager) {
        // The tabs take their labels from the adapter's page titles and refresh when
        // setupDetailsViewPager sets the adapter afterwards.
        tabLayout.setupWithViewPager(viewPager)
    }

    private fun getVisitReason(): String {
        // A missing intent, missing extras or an absent key all give "" rather than null.
        return this.intent?.extras?.getString(VISIT_REASON) ?: ""
    }

    private fun getDeliveryId(): Long {
        // getLong returns 0 for an absent key, and the elvis covers null extras, so 0 stands for
        // no id in both cases.
        return this.intent?.extras?.getLong(DELIVERY_ID) ?: 0
    }

    private fun getExternalId(): String {
        return this.intent?.extras?.getString(EXTERNAL_ID) ?: ""
    }

    private fun setupDetailsViewPager() {
        // The pager is looked up again by id rather than kept from onCreate.
        this.findViewById<NonSwipeViewPager>(R.id.view_pager_details).adapter =
            BaseStatePagerAdapter(
                this.supportFragmentManager,
                this.getFragmentList(),
                this.getTitleList()
            )
    }

    private fun setupToolbar() {
        this.toolbar = this.findViewById(R.id.app_bar)
        this.setSupportActionBar(this.toolbar)
        // The navigation icon goes through the same back handling as the system back button.
        this.toolbar.setNavigationOnClickListener { this.onBackPressed() }
        this.supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * The titles are listed in tab order: index 0 labels the first page.
     */
    private fun getTitleList(): List<String> {
        return listOf(
            this.getString(R.string.information),
            this.getString(R.string.to_be_delivered)
        )
    }

    private fun getFragmentList(): ArrayList<Fragment> {
        // The extras are read once, when the fragment is created, and are passed as its arguments.
        return arrayListOf(
            CustomerDetailsFragment.newInstance(this.getVisitReason(), this.getDeliveryId())
        )
    }

    override fun setTitle(title: String) {
        this.toolbar.title = title
    }

    override fun setDeliveryButtonText(text: String) {
        // The button is found by id on each call, so the layout must contain this id or the call
        // throws.
        this.findViewById<Button>(R.id.bt_succeed_at_execute_visit_reason).text = text
    }

    override fun setDeliveryButtonClickListener(listener: () -> Unit) {
        // This replaces any earlier listener, and the clicked View is not passed to the callback.
        this.findViewById<Button>(R.id.bt_succeed_at_execute_visit_reason).setOnClickListener {
            listener()
        }
    }

    override fun setRefuseButtonText(text: String) {
        this.findViewById<Button>(R.id.bt_fail_at_execute_visit_reason).text = text
    }

    override fun setRefuseButtonClickListener(listener: () -> Unit) {
        this.findViewById<Button>(R.id.bt_fail_at_execute_visit_reason).setOnClickListener {
            listener()
        }
    }

    companion object {
        /**
         * These are the extra keys a launching intent must set: VISIT_REASON and EXTERNAL_ID as
         * strings, DELIVERY_ID as a long.
         */
        const val VISIT_REASON = "VISIT_REASON"
        const val DELIVERY_ID = "DELIVERY_ID"
        const val EXTERNAL_ID = "EXTERNAL_ID"
    }
}
