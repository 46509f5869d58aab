/*
 * A page that shows the base class's loading state as soon as it is initialised and then switches
 * to success. A tap on the title sends ChatViewNotifier a click carrying this fragment and a fixed
 * label.
 */
package com.syrara.tara.ui.fargment

import android.os.Bundle
import com.android.basiclib.base.fragment.BaseVVDLoadingFragment
import com.android.basiclib.base.vm.EmptyViewModel
import com.android.basiclib.ext.clickWithTrigger
import com.syrara.tara.databinding.FragmentLoad1Binding
import handler.MainHandler
import notifier.ChatViewNotifier

class Load1Fragment : BaseVVDLoadingFragment<EmptyViewModel, FragmentLoad1Binding>() {

    companion object {

        fun newInstance(): Load1Fragment {
            return Load1Fragment()
        }
    }

    /**
     * Nothing is actually fetched here. The success switch is simply posted to MainHandler's
     * handler with a 1500 ms delay.
     */
    private fun loadWithDelay() {
        showStateLoading()
        MainHandler.handler.postDelayed(
            {
                showStateSuccess()
            },
            1500L
        )
    }

    override fun init(savedInstanceState: Bundle?) {
        loadWithDelay()

        mBinding.tvPageTitle.clickWithTrigger {
            ChatViewNotifier.notifyClick(this, "点击标题 - 第一个Fragment")
        }
    }
}
