/*
 * Wraps the fragment's view in a GLoading holder and maps the view model's LoadAction codes to the
 * holder's states or to the shared progress dialog. transformRootView creates the holder during
 * onCreateView and returns the wrapper as the fragment's view, so the holder always wraps the
 * current view. Observing with viewLifecycleOwner drops the old observer when the view is
 * destroyed, so a recreated view gets no doubled callbacks.
 */
package com.android.basiclib.base.fragment

import android.view.View
import androidx.lifecycle.Observer
import com.android.basiclib.base.vm.BaseViewModel
import com.android.basiclib.bean.LoadAction
import loading.GLoading
import progress.LoadingDialog

/** A view-model fragment whose view is wrapped so it can show loading, error and empty states. */
abstract class BaseVMLoadingFragment<VM : BaseViewModel> : BaseVMFragment<VM>() {
    /**
     * State methods called before onCreateView find it unset and throw.
     */
    lateinit var mGLoadingHolder: GLoading.Holder

    override fun transformRootView(view: View): View {
        mGLoadingHolder = generateGLoading(view)
        return mGLoadingHolder.getWrapper()
    }

    open fun generateGLoading(view: View): GLoading.Holder =
        GLoading.getDefault().wrap(view).setOnReloadListener { onGoadingRetry() }

    open fun onGoadingRetry() {
    }

    override fun startObserve() {
        mViewModel.actionLiveData.observe(viewLifecycleOwner, Observer<LoadAction> { loadAction ->
            when (loadAction.action) {
                142 -> showStateLoading()
                143 -> showStateSuccess()
                144 -> showStateError(loadAction.message)
                145 -> showStateNoData()
                146 -> LoadingDialog.get().show(getMActivity())
                147 -> LoadingDialog.get().dismiss()
            }
        })
    }

    open fun showStateLoading() = mGLoadingHolder.showStatus(1, null)

    open fun showStateSuccess() = mGLoadingHolder.showStatus(2, null)

    open fun showStateError(message: String?) = mGLoadingHolder.showStatus(3, message)

    open fun showStateNoData() = mGLoadingHolder.showStatus(4, null)
}
