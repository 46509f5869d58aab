/*
 * A lazily loaded page. Its state views come from a GLoading holder built over the given view, and
 * its simulated 1.5 second load runs in onLazyInitData rather than in init.
 */
package com.syrara.tara.ui.fargment

import android.os.Bundle
import android.view.View
import com.android.basiclib.base.fragment.BaseVVDLazyLoadingFragment
import com.android.basiclib.base.vm.EmptyViewModel
import com.android.basiclib.ext.clickWithTrigger
import com.syrara.tara.databinding.FragmentLoad3Binding
import handler.MainHandler
import notifier.ChatViewNotifier
import loading.GLoading
import loading.GLoadingAdapter

class Load3Fragment : BaseVVDLazyLoadingFragment<EmptyViewModel, FragmentLoad3Binding>() {

    companion object {

        fun newInstance(): Load3Fragment {
            return Load3Fragment()
        }
    }

    /**
     * Builds the holder that displays the loading and success states. Its reload listener calls
     * onGoadingRetry, so a retry from the state view goes through the base class's retry path.
     */
    override fun generateGLoading(view: View): GLoading.Holder {
        return GLoading.from(GLoadingAdapter())
            .withView(view)
            .setOnReloadListener {
                onGoadingRetry()
            }
    }

    override fun init(savedInstanceState: Bundle?) {

        mBinding.tvPageTitle.clickWithTrigger {
            ChatViewNotifier.notifyClick(this, "点击标题 - 第三个Fragment")
        }
    }

    /**
     * Called by the lazy base class, not by init, so the 1500 ms delay starts whenever the base
     * decides the page should load. The page shows loading until then.
     */
    override fun onLazyInitData() {
        showStateLoading()
        MainHandler.handler.postDelayed(
            {
                showStateSuccess()
            },
            1500L
        )
    }
}
