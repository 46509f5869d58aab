/*
 * Reacts to a back-stack saved-state flag: a true value refreshes moments through the view model,
 * then resets the flag.
 */
package com.torlavel.social.ui.screens.profile

import androidx.lifecycle.Observer
import androidx.navigation.NavBackStackEntry
import com.torlavel.social.viewmodel.profile.MyProfileViewModel

// 我的页面专用：needs_refresh 标记为 true 时刷新瞬间列表，并把标记重置为 false。
class MyProfileRefreshObserver(
    private val viewModel: MyProfileViewModel,
    private val backStackEntry: NavBackStackEntry
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        if (value as Boolean) {
            viewModel.refreshMoments()
            // Writing false back stops repeated refreshes for one signal.
            backStackEntry.savedStateHandle.set("needs_refresh", false)
        }
    }
}
