/*
 * Turns the view model's LoadAction codes into state views over the activity's content, or into
 * the shared progress dialog. startObserve runs in onCreate once the model exists, and the
 * observer is bound to the activity, so actions arrive only while it is started. The loading
 * holder is attached the first time a state method runs. Its retry calls onGoadingRetry, which
 * does nothing unless overridden.
 */
package com.android.basiclib.base.activity

import androidx.lifecycle.Observer
import com.android.basiclib.base.vm.BaseViewModel
import com.android.basiclib.bean.LoadAction
import loading.GloadingLoadingAdapter
import loading.LoadingConfig
import loading.LoadingManager
import progress.LoadingDialog

/** A view-model page whose content can show loading, error and empty states over it. */
abstract class BaseVMLoadingActivity<VM : BaseViewModel> : BaseVMActivity<VM>() {

    /** Made on first use, once the content view is set. */
    val mGLoadingHolder: LoadingManager.Loading by lazy { generateGLoading() }

    open fun generateGLoading(): LoadingManager.Loading =
        LoadingManager.from(GloadingLoadingAdapter()).attachTo(this, LoadingConfig(false)).setOnRetry { onGoadingRetry() }

    open fun onGoadingRetry() {
    }

    override fun startObserve() {
        mViewModel.actionLiveData.observe(this, Observer<LoadAction> { loadAction ->
            when (loadAction.action) {
                // Codes outside 142 to 147 match no branch and are ignored.
                142 -> showStateLoading()
                143 -> showStateSuccess()
                144 -> showStateError(loadAction.message)
                145 -> showStateNoData()
                146 -> LoadingDialog.get().show(this)
                147 -> LoadingDialog.get().dismiss()
            }
        })
    }

    open fun showStateLoading() = mGLoadingHolder.showStatus(1, null)

    open fun showStateSuccess() = mGLoadingHolder.showStatus(2, null)

    open fun showStateError(message: String?) = mGLoadingHolder.showStatus(3, message)

    open fun showStateNoData() = mGLoadingHolder.showStatus(4, null)
}
