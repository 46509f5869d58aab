/*
 * Shows the status selection screen. It reads the isEditing flag from the typed SelectStatusRoute
 * and passes the UpdateStatusViewModel scoped to the UpdateStatusGraph entry, so choices land in
 * the state the publish page reads.
 */
package com.torlavel.social.ui

import androidx.hilt.navigation.compose.hiltViewModel
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import com.torlavel.social.ui.navigation.SelectStatusRoute
import com.torlavel.social.ui.navigation.UpdateStatusGraph
import com.torlavel.social.ui.screens.SelectStatusScreen
import com.torlavel.social.viewmodel.status.UpdateStatusViewModel

/**
 * 状态选择页。
 *
 * 读取与发布页相同的 UpdateStatusViewModel。
 *
 * @param backStackEntry 当前 Select destination
 * @param navController 主 NavController
 */
@Composable
internal fun AnimatedContentScope.SelectStatusTransition(
    backStackEntry: NavBackStackEntry,
    navController: NavHostController
) {
    // toRoute decodes the destination's arguments into SelectStatusRoute; it is not remembered, so
    // it runs on every recomposition.
    val route = backStackEntry.toRoute<SelectStatusRoute>()
    val updateStatusEntry = remember(backStackEntry) {
        // 返回栈上找不到 UpdateStatusGraph 时为 null
        try {
            navController.getBackStackEntry<UpdateStatusGraph>()
        } catch (e: Exception) { null }
    } ?: return // 坏态下跳过重内容渲染
    // With the graph entry as owner, this returns the instance held in that entry's
    // ViewModelStore, the same one the publish page obtains.
    val updateStatusViewModel: UpdateStatusViewModel = hiltViewModel(updateStatusEntry)

    // isEditing comes only from the route arguments, not from the ViewModel.
    SelectStatusScreen(
        navController = navController,
        isEditing = route.isEditing,
        viewModel = updateStatusViewModel
    )
}
