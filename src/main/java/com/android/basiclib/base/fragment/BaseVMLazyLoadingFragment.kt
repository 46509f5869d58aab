/*
 * Builds a fragment base that creates a view model, wraps the inflated layout in a loading-status
 * holder and turns action codes posted by the view model into page states. onCreate creates the
 * view model before onViewCreated observes it and calls init. onLazyInitData runs once the
 * fragment is visible, triggered by onActivityCreated, setUserVisibleHint or onHiddenChanged. The
 * flags guarding those triggers are reset in onDestroy.
 */
package com.android.basiclib.base.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.android.basiclib.base.vm.BaseViewModel
import com.android.basiclib.bean.LoadAction
import com.android.basiclib.utils.NetWorkUtil
import loading.GLoading
import progress.LoadingDialog
import reflect.ClassUtil

abstract class BaseVMLazyLoadingFragment<VM : BaseViewModel> : AbsFragment() {
    lateinit var mGLoadingHolder: GLoading.Holder
    lateinit var mViewModel: VM
    abstract fun getLayoutIdRes(): Int
    abstract fun init(savedInstanceState: Bundle?)
    abstract fun onLazyInitData()
    /**
     * setUserVisibleHint can arrive before the view exists, so it loads only after onViewCreated
     * sets this.
     */
    private var isViewCreated = false
    /**
     * Guards the setUserVisibleHint path; onActivityCreated also sets it.
     */
    private var isLoadData = false
    /**
     * Guards the onHiddenChanged path, so showing the fragment again does not reload.
     */
    private var isFirstVisible = true

    // Maps the action codes posted by the view model to the page states
    private val stateObserver = Observer<LoadAction> { loadAction ->
        when (loadAction.action) {
            141 -> showStateNormal()
            142 -> showStateLoading()
            143 -> showStateSuccess()
            144 -> showStateError(loadAction.message)
            145 -> showStateNoData()
            146 -> showStateProgress()
            147 -> hideStateProgress()
        }
    }
    override fun setContentView(container: ViewGroup?): View {
        val view = layoutInflater.inflate(getLayoutIdRes(), container, false)
        return view
    }
    override fun transformRootView(view: View): View {
        // The status methods below use this lateinit holder, so they only work after this has run.
        mGLoadingHolder = generateGLoading(view)
        return mGLoadingHolder.getWrapper()
    }
    open fun generateGLoading(view: View): GLoading.Holder {
        var rs = GLoading.getDefault().wrap(view)
        rs.retryTask = Runnable {
            onGoadingRetry()
        }
        return rs
    }
    open fun onGoadingRetry() {
    }
    open fun createViewModel(): VM {
        // Uses the class that ClassUtil.getGenericClass returns for this fragment, with the
        // fragment as the store owner.
        return ViewModelProvider(this).get(ClassUtil.getGenericClass(this))
    }
    open fun initViewModel() {
        mViewModel = createViewModel()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here so that mViewModel exists when startObserve runs in onViewCreated.
        initViewModel()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isViewCreated = true
        startObserve()
        init(savedInstanceState)
    }
    open fun showStateNormal() {

    }
    fun showStateProgress() {
        LoadingDialog.get().show(getMActivity())
    }
    fun hideStateProgress() {
        LoadingDialog.get().dismiss()
    }
    open fun showStateLoading() {
        mGLoadingHolder.showStatus(1, null)
    }
    open fun showStateSuccess() {
        mGLoadingHolder.showStatus(2, null)
    }

    open fun showStateError(message: String?) {
        mGLoadingHolder.showStatus(3, message)
    }

    open fun showStateNoData() {
        mGLoadingHolder.showStatus(4, null)
    }
    open fun startObserve() {
        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed and
        // added again with a new view.
        mViewModel.actionLiveData.observe(viewLifecycleOwner, stateObserver)
    }
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // For example, a true hint before the view exists finds isViewCreated false, so it does
        // nothing and onActivityCreated does the load.
        if (isFragmentVisible(this) && !isLoadData && isViewCreated && isAdded) {
            onLazyInitData()
            isLoadData = true
        }
    }
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Showing while not resumed returns early; hiding fails the next check, so only a resumed
        // fragment being shown can load.
        if (hidden == false && !isResumed) {
            return
        }
        if (!hidden && isFirstVisible && isAdded) {
            onLazyInitData()
            isFirstVisible = false
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        isViewCreated = false
        isLoadData = false
        isFirstVisible = true
    }
    private fun isFragmentVisible(fragment: Fragment?): Boolean {
        // The !! throws on a null fragment, so callers check parentFragment for null first.
        return !fragment?.isHidden!! && fragment.userVisibleHint
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (isFragmentVisible(this) && isAdded && (parentFragment == null || isFragmentVisible(parentFragment))) {
            onLazyInitData()
            isLoadData = true
            // Marks the first showing as done so a later onHiddenChanged(false) does not load
            // again.
            if (isFirstVisible) isFirstVisible = false
        }
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean, networkType: NetWorkUtil.NetworkType?) {

    }

    inline fun <reified VM : BaseViewModel> getViewModel(): VM {
        // Its own VM parameter hides the class's VM; the delegate gives a view model owned by this
        // fragment.
        val viewModel: VM by viewModels()
        return viewModel
    }
}
