/*
 * A plain page with no loading state. init only hooks the title, so a tap sends ChatViewNotifier a
 * click carrying this fragment and a label naming the second page.
 */
package com.syrara.tara.ui.fargment

import android.os.Bundle
import com.android.basiclib.base.fragment.BaseVVDFragment
import com.android.basiclib.base.vm.EmptyViewModel
import com.android.basiclib.ext.clickWithTrigger
import com.syrara.tara.databinding.FragmentLoad2Binding
import notifier.ChatViewNotifier

class Load2Fragment : BaseVVDFragment<EmptyViewModel, FragmentLoad2Binding>() {
    companion object {
        fun newInstance(): Load2Fragment {
            return Load2Fragment()
        }
    }

    override fun init(savedInstanceState: Bundle?) {
        mBinding.tvPageTitle.clickWithTrigger {
            ChatViewNotifier.notifyClick(this, "点击标题 - 第二个Fragment")
        }
    }
}
