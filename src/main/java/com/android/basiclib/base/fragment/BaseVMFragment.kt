/*
 * Creates the fragment-scoped view model in onCreate, before any view exists. After each
 * onViewCreated it runs initViews, startObserve and init in that order, so observers can touch
 * bound views. When the view is recreated, startObserve runs again against the same model.
 */
package com.android.basiclib.base.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.android.basiclib.base.vm.BaseViewModel
import reflect.ClassUtil

/** A fragment with a view model of the first generic type, created in onCreate. */
abstract class BaseVMFragment<VM : BaseViewModel> : AbsFragment() {
    lateinit var mViewModel: VM

    abstract fun getLayoutIdRes(): Int

    abstract fun init(savedInstanceState: Bundle?)

    open fun initViews(view: View) {
    }

    /**
     * With attachToRoot false, the container only supplies layout params, and the fragment manager
     * adds the view itself.
     */
    override fun setContentView(container: ViewGroup?): View =
        layoutInflater.inflate(getLayoutIdRes(), container, false)

    open fun createViewModel(): VM = ViewModelProvider(this).get(ClassUtil.getGenericClass(this))

    open fun initViewModel() {
        mViewModel = createViewModel()
    }

    open fun startObserve() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViewModel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        startObserve()
        init(savedInstanceState)
    }
}
