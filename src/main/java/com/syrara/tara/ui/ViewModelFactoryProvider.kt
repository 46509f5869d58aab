/*
 * Wraps an activity so that invoking it returns that activity's default ViewModel provider
 * factory, typed as Any.
 */
package com.syrara.tara.ui

import androidx.activity.ComponentActivity

/**
 * ViewModel Factory 的 lambda 函数
 */
private class ViewModelFactoryProvider(private val activity: ComponentActivity) : () -> Any {
    override fun invoke(): Any = activity.defaultViewModelProviderFactory
}
