/*
 * Builds the publish screen with an UpdateStatusViewModel created through
 * PerformancePageViewModelFactory, which wraps Hilt's factory and carries the graph entry's id.
 * The ViewModel lives in the UpdateStatusGraph entry's store, so the select and mention picker
 * screens that resolve the same entry get the same instance.
 */
package com.torlavel.social.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.HiltViewModelFactory
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.torlavel.social.performance.PerformancePageViewModelFactory
import com.torlavel.social.ui.navigation.UpdateStatusGraph
import com.torlavel.social.ui.screens.UpdateStatusScreen
import com.torlavel.social.viewmodel.status.UpdateStatusViewModel

/**
 * 发布动态页内容。
 *
 * UpdateStatusGraph 的 entry 不在返回栈上时跳过渲染。
 */
@Composable
internal fun UpdateStatusPageContent(
    backStackEntry: NavBackStackEntry,
    navController: NavHostController
) {
    val updateStatusEntry = remember(backStackEntry) {
        // 返回栈上找不到 UpdateStatusGraph 时为 null
        try {
            navController.getBackStackEntry<UpdateStatusGraph>()
        } catch (e: Exception) { null }
    } ?: return

    val context = LocalContext.current
    // Rebuilt only when the graph entry or context changes, so each new graph instance gets a
    // factory with its own ownerId.
    val viewModelFactory = remember(updateStatusEntry, context) {
        PerformancePageViewModelFactory(
            ownerId = updateStatusEntry.id,
            delegate = HiltViewModelFactory(context, updateStatusEntry)
        )
    }
    // The factory runs only when the entry's store has no UpdateStatusViewModel yet; the entry's
    // creation extras give the Hilt delegate what it needs to build the ViewModel.
    val updateStatusViewModel: UpdateStatusViewModel = viewModel(
        viewModelStoreOwner = updateStatusEntry,
        factory = viewModelFactory,
        extras = updateStatusEntry.defaultViewModelCreationExtras
    )
    UpdateStatusScreen(
        navController = navController,
        viewModel = updateStatusViewModel
    )
}
