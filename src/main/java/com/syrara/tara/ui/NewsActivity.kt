/*
 * Hosts three demo fragments in a tabbed ViewPager. The fragment list, the title list and the
 * adapter that takes both, along with the support fragment manager, are all built when the
 * activity is constructed. init then attaches that adapter to the pager and the tab strip. The two
 * lists are passed in matching order: Demo1 goes with Load1Fragment, and so on.
 */
package com.syrara.tara.ui

import android.os.Bundle
import com.android.basiclib.adapter.ViewPagerFragmentAdapter
import com.android.basiclib.base.activity.BaseVVDActivity
import com.android.basiclib.base.fragment.AbsFragment
import com.android.basiclib.base.vm.EmptyViewModel
import com.syrara.tara.databinding.ActivityNewsBinding
import com.syrara.tara.ui.fargment.Load1Fragment
import com.syrara.tara.ui.fargment.Load2Fragment
import com.syrara.tara.ui.fargment.Load3Fragment

class NewsActivity: BaseVVDActivity<EmptyViewModel, ActivityNewsBinding>() {

    // 定义Fragment列表
    private val fragments = mutableListOf<AbsFragment>(
        Load1Fragment.newInstance(),
        Load2Fragment.newInstance(),
        Load3Fragment.newInstance()
    )

    // Tab标题
    private val tabTitles = mutableListOf(
        "Demo1",
        "Demo2",
        "Demo3"
    )

    // 创建Adapter
    private val pagerAdapter =
        ViewPagerFragmentAdapter(supportFragmentManager,fragments,tabTitles)

    /**
     * The offscreen limit is the fragment count minus one, which is 2 for three pages, so every
     * page stays retained once created. Adding a fragment raises the limit with it.
     */
    private fun setupViewPager() {
        // 设置Adapter
        mBinding.viewPager.adapter = pagerAdapter

        // 设置预加载页面数（缓存页面数）
        mBinding.viewPager.offscreenPageLimit = fragments.size - 1

        // 关联TabLayout
        mBinding.tabLayout.setupWithViewPager(mBinding.viewPager)
    }

    companion object {}

    override fun init(savedInstanceState: Bundle?) {
        // 初始化ViewPager
        setupViewPager()
    }
}
