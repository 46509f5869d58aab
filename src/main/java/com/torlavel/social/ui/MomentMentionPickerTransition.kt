/*
 * Renders the mention picker for a moment. It looks up the UpdateStatusGraph back stack entry so
 * the picker shares that graph's UpdateStatusViewModel, and gives the picker its own
 * MomentMentionPickerViewModel. Nothing renders when the graph entry is absent.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.torlavel.social.ui.navigation.UpdateStatusGraph
import com.torlavel.social.ui.screens.MomentMentionPickerScreen
import com.torlavel.social.viewmodel.status.MomentMentionPickerViewModel
import com.torlavel.social.viewmodel.status.UpdateStatusViewModel

@Composable
internal fun AnimatedContentScope.MomentMentionPickerTransition(
    backStackEntry: NavBackStackEntry,
    navController: NavHostController
) {
    // Keyed on backStackEntry so the lookup runs once per destination; getBackStackEntry throws
    // when no entry matches, which ends in an early return.
    val updateStatusEntry = remember(backStackEntry) {
        // 返回栈上找不到 UpdateStatusGraph 时为 null，此时跳过渲染
        try {
            navController.getBackStackEntry<UpdateStatusGraph>()
        } catch (e: Exception) { null }
    } ?: return

    // Scoped to the graph entry, so this is the instance the publish and select screens also read.
    val updateStatusViewModel: UpdateStatusViewModel = hiltViewModel(updateStatusEntry)
    // Uses the default owner rather than the graph entry, so picker state stays separate from the
    // shared status state.
    val mentionPickerViewModel: MomentMentionPickerViewModel = hiltViewModel()

    MomentMentionPickerScreen(
        navController = navController,
        updateStatusViewModel = updateStatusViewModel,
        pickerViewModel = mentionPickerViewModel
    )
}
