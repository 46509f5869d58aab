/*
 * Flow collector that navigates back through the NavController once for each Unit value the
 * collected flow emits.
 */
package com.torlavel.social.ui.screens.profile.accountsetting

import androidx.navigation.NavController
import com.torlavel.social.utils.navigateBack
import kotlinx.coroutines.flow.FlowCollector

class NavigateBackCollector(
    private val navController: NavController,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        navController.navigateBack()
    }
}
