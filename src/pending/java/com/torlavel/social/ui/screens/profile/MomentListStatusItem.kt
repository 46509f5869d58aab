/*
 * Emits the default first row of the moment list, using the entry config's status platform, but
 * only when the moments state holds at least one moment.
 */
package com.torlavel.social.ui.screens.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavController

import app.social.model.Moment

internal class MomentListStatusItem(
    private val navController: NavController,
    private val container: ProfileEntryConfig,
    private val moments: State<List<Moment>>
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // An empty list emits nothing, leaving this item blank.
        if (!moments.value.isNullOrEmpty()) {
            defaultFirstRow(
                navController = navController,
                updateStatusPlatform = container.updateStatusPlatform
            )
        }
    }
}
