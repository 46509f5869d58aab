/*
 * Serves a fixed list of fragment instances to a ViewPager by position. The page count is the list
 * size, and pages have no titles.
 */
package com.android.basiclib.ext

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

internal class ViewPagerExtKtBindFragment1(
    fm: FragmentManager,
    private val fragments: MutableList<Fragment>?
) : FragmentStatePagerAdapter(fm) {
    override fun getCount(): Int {
        // A null list throws as soon as the pager asks for the count.
        return fragments!!.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments!![position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return null
    }
}
