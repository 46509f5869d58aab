/*
 * Hands a fixed fragment list to a state-saving pager. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
 * only the page on screen is resumed and the others stay started.
 */
package com.android.basiclib.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.android.basiclib.base.fragment.AbsFragment

/**
 * ViewPager 的 Fragment 适配器：页面与标题一一对应，标题供 TabLayout 显示
 */
class ViewPagerFragmentAdapter(
    fragmentManager: FragmentManager,
    private val fragments: List<AbsFragment>,
    private val titles: List<String>
) : FragmentStatePagerAdapter(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    /**
     * getOrNull lets titles be shorter than fragments, so an untitled page gets null, not an
     * exception.
     */
    override fun getPageTitle(position: Int): CharSequence? = titles.getOrNull(position)
}
