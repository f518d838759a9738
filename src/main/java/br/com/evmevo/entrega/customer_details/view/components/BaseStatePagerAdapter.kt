/*
 * ViewPager adapter that returns the given fragment instances by position; titles needs at least
 * as many entries as fragments or getPageTitle throws, and only the visible page is resumed.
 */
package br.com.evmevo.entrega.customer_details.view.components

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * Pages the given fragments under the given titles, in list order.
 */
class BaseStatePagerAdapter(
    fragmentManager: FragmentManager,
    private val fragments: List<Fragment>,
    private val titles: List<String>
) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
