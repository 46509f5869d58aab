package com.syrara.tara.ui

import androidx.activity.ComponentActivity

/**
 * ViewModel Store 的 lambda 函数
 */
private class ViewModelStoreProvider(private val activity: ComponentActivity) : () -> Any {
    /**
     * Returns the activity's ViewModelStore, so ViewModels share the activity's lifetime.
     */
    override fun invoke(): Any = activity.viewModelStore
}
