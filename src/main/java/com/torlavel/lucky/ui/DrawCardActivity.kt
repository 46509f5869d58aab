/*
 * Hosts the card-drawing screen and shows either a general spread fragment or a luck fragment in
 * one container. init injects the routed spread type. It then reuses a fragment already restored
 * into the container, or otherwise picks a fragment from that type. showFragment hides the
 * fragment that currentFragment points at and then adds or shows the target, so fragments that are
 * switched out stay alive. currentFragment is the state that both show methods update. The title
 * view follows the view model's title LiveData.
 */
package com.torlavel.lucky.ui

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.android.basiclib.base.activity.BaseVVDLoadingActivity
import com.android.basiclib.base.fragment.BaseVVDFragment
import com.torlavel.chat_api.enums.TarotSpreadType
import com.torlavel.lucky.databinding.ActivityDrawCardBinding
import com.torlavel.lucky.mvi.vm.DrawCardViewModel

import dagger.hilt.android.AndroidEntryPoint

import kotlin.jvm.JvmField

@Route(path = "/lucky/draw_card/page")
@AndroidEntryPoint
class DrawCardActivity : Hilt_DrawCardActivity<DrawCardViewModel, ActivityDrawCardBinding>() {

    @Autowired(name = "tarotSpreadType")
    @JvmField
    var tarotSpreadType = TarotSpreadType.General.value
    var generalFragment: DrawCardGeneralFragment? = null
    var luckFragment: DrawCardLuckFragment? = null
    var currentFragment: Fragment? = null

    companion object {
        const val DEFAULT_INT = 0
    }

    override fun init(savedInstanceState: Bundle?) {
        // This must run before tarotSpreadType is read below. If the intent has no such extra, the
        // field keeps TarotSpreadType.General.value.
        ARouter.getInstance().inject(this)
        // After recreation the container may already hold a restored fragment, and reusing it
        // keeps a second copy from being added.
        val fragment = supportFragmentManager.findFragmentById(mBinding.fragmentContainer.id)
        if (fragment is DrawCardGeneralFragment) {
            generalFragment = fragment
            currentFragment = generalFragment
        } else if (fragment is DrawCardLuckFragment) {
            luckFragment = fragment
            currentFragment = luckFragment
        } else {
            // Holy triangle, general and time arrow all use the general fragment with the type
            // passed on. Any other value, such as an unknown int, goes to the luck fragment.
            when (tarotSpreadType) {
                TarotSpreadType.HolyTriangle.value -> {
                    showGeneralFragment(tarotSpreadType)
                }
                TarotSpreadType.General.value -> {
                    showGeneralFragment(tarotSpreadType)
                }
                TarotSpreadType.TimeArrow.value -> {
                    showGeneralFragment(tarotSpreadType)
                }
                else -> {
                    luckFragment =
                        if (luckFragment == null) DrawCardLuckFragment() else luckFragment
                    showFragment(luckFragment!!)
                    currentFragment = luckFragment
                }
            }
        }
        mBinding.ivBack.setOnClickListener { finish() }
        mViewModel.title.observe(this) { title ->
            mBinding.tvTitle.text = title
        }
    }

    // Function that displays the general fragment based on the type
    fun showGeneralFragment(type: Int) {
        // The type is stored only when the fragment is first created, so a later call with a
        // different type keeps the first call's arguments.
        if (generalFragment == null) {
            generalFragment = DrawCardGeneralFragment().apply {
                arguments = Bundle().apply {
                    putInt("tarot_spread_type", type)
                }
            }
        }
        showFragment(generalFragment!!)
        currentFragment = generalFragment
    }

    /**
     * 显示新的Fragment，保持原有Fragment不被销毁
     * @param fragment 需要显示的Fragment
     */
    fun showFragment(fragment: BaseVVDFragment<*, *>) {
        val transaction = supportFragmentManager.beginTransaction()

        // 隐藏当前显示的Fragment
        currentFragment?.let {
            transaction.hide(it)
        }

        // 如果目标Fragment已经添加过，直接显示，否则添加并显示
        if (fragment.isAdded) {
            transaction.show(fragment)
        } else {
            transaction.add(mBinding.fragmentContainer.id, fragment)
        }

        // This lets the commit go through even after state has been saved, at the risk that this
        // change is not restored.
        transaction.commitAllowingStateLoss()
        currentFragment = fragment
    }

}
