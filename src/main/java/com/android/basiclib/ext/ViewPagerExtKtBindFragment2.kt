/*
 * ViewPager2 adapter hosted by the given fragment. It hands back the stored fragment at each
 * position instead of creating new ones.
 */
package com.android.basiclib.ext

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

internal class ViewPagerExtKtBindFragment2(
    fragment: Fragment,
    private val fragments: MutableList<Fragment>?
) : FragmentStateAdapter(fragment) {
    override fun getItemCount(): Int {
        return fragments!!.size
    }

    override fun createFragment(position: Int): Fragment {
        return fragments!![position]
    }


}
