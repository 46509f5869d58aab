/*
 * Shows the skill editor for a back-stack entry, giving it the shared nav controller and the skill
 * id, name and description carried in the entry's typed route.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import com.torlavel.social.ui.navigation.EditSkillRoute
import com.torlavel.social.ui.screens.profile.EditSkillScreen

class EditSkillDestination(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // The entry's arguments must decode as EditSkillRoute, and its three values go straight
        // through as the editor's starting data.
        val route = entry.toRoute<EditSkillRoute>()
        EditSkillScreen(
            navController = navController,
            skillId = route.skillId,
            currentSkillName = route.currentSkillName,
            currentSkillDesc = route.currentSkillDesc
        )
    }
}
