/*
 * Shows the skill detail screen for a back-stack entry, wrapped in a performance page provider
 * tagged SKILL_DETAIL that also receives the entry. Every field of the decoded TaraSkillRoute is
 * forwarded, together with the shared nav controller and main view model, so a field added to the
 * route has to be added to this call as well.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.performance.PerformancePage
import com.torlavel.social.ui.navigation.TaraSkillRoute
import com.torlavel.social.ui.screens.skill.SkillDetailScreen

// Skill 详情页使用淡入淡出过渡。
class FadeSkillDetailDestination(
    private val navController: NavHostController,
    private val socialMainViewModel: SocialMainViewModel
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // The entry must have been created for TaraSkillRoute, or its arguments cannot be decoded
        // into that type.
        val route = entry.toRoute<TaraSkillRoute>()
        PerformancePageProvider(entry = entry, page = PerformancePage.SKILL_DETAIL) {
            // Each autoConnect value is passed on exactly as the route holds it, and this
            // destination applies no defaults or checks of its own.
            SkillDetailScreen(
                navController = navController,
                socialMainViewModel = socialMainViewModel,
                userId = route.userId,
                source = route.source,
                initialSkillColor = route.initialSkillColor,
                autoConnectPickSkillId = route.autoConnectPickSkillId,
                autoConnectRunId = route.autoConnectRunId,
                autoConnectTargetUserId = route.autoConnectTargetUserId,
                autoConnectGlowColors = route.autoConnectGlowColors,
                autoConnectChatAcceptRunId = route.autoConnectChatAcceptRunId,
                autoConnectChatAcceptTargetUserId = route.autoConnectChatAcceptTargetUserId
            )
        }
    }
}
