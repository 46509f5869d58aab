/*
 * Opens the add-skill screen for a navigation destination, reading its launch argument from the
 * typed route stored in the back stack entry and passing it on with the controller.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import com.torlavel.social.ui.navigation.AddSkillRoute
import com.torlavel.social.ui.screens.skill.AddSkillScreen

/**
 * 添加技能页的 destination 内容: 从当前 entry 解码 [AddSkillRoute],
 * 再以其 firstEnter 打开 [AddSkillScreen]。
 */
class AddSkillDestinationContent(
    private val navController: NavHostController,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // toRoute rebuilds the route object from the entry's saved arguments, so the entry must
        // belong to a destination registered for AddSkillRoute or decoding fails.
        val route: AddSkillRoute = backStackEntry.toRoute()
        AddSkillScreen(navController, route.firstEnter)
    }
}
