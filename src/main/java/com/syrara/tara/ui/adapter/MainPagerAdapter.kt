/*
 * Feeds a ViewPager2 with three fixed pages (chat, lucky and profile) through
 * FragmentStateAdapter. The adapter creates each fragment on demand from its position.
 */
package com.syrara.tara.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.torlavel.auth.ui.ProfileFragment
import com.torlavel.chat.ui.ChatFragment
import com.torlavel.lucky.ui.LuckyFragment

/**
 * 主页面ViewPager适配器
 * 管理三个主Fragment：ChatFragment、LuckyFragment、ProfileFragment
 */
class MainPagerAdapter(  fragmentActivity: FragmentActivity) :
 FragmentStateAdapter(fragmentActivity) {
    override fun getItemCount(): Int {
        return 3
    }
    /**
     * getItemId returns the position as the id, so exactly the ids 0, 1 and 2 count as contained.
     * The count, the createFragment branches and this check must change together when a page is
     * added.
     */
    override fun containsItem(itemId: Long): Boolean {
        return itemId >= 0 && itemId < getItemCount()
    }
    /**
     * Any position outside 0..2 throws instead of returning a fragment.
     */
    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> ChatFragment.newInstance()
            1 -> LuckyFragment.newInstance()
            2 -> ProfileFragment.newInstance()
            else -> throw IllegalArgumentException("Invalid position: $position")
        }
    }
    override fun getItemId(position: Int): Long {
         return position.toLong()
    }
 }
