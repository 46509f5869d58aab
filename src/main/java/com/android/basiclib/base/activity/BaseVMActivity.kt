/*
 * Runs onCreate in a fixed order: the layout from getLayoutIdRes (through AbsActivity), then the
 * view model, then startObserve, then init. Observers and init therefore both see a ready view and
 * mViewModel. ViewModelProvider(this) scopes the model to the activity, so it outlives
 * configuration changes.
 */
package com.android.basiclib.base.activity

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.android.basiclib.base.vm.BaseViewModel
import reflect.ClassUtil

/** A page with a view model of the first generic type, created before [init] runs. */
abstract class BaseVMActivity<VM : BaseViewModel> : AbsActivity() {
    /**
     * Reading it before initViewModel runs throws UninitializedPropertyAccessException.
     */
    lateinit var mViewModel: VM

    abstract fun getLayoutIdRes(): Int

    abstract fun init(savedInstanceState: Bundle?)

    override fun setContentView() {
        setContentView(getLayoutIdRes())
    }

    open fun createViewModel(): VM = ViewModelProvider(this).get(ClassUtil.getGenericClass(this))

    open fun initViewModel() {
        mViewModel = createViewModel()
    }

    open fun startObserve() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViewModel()
        startObserve()
        init(savedInstanceState)
    }
}
