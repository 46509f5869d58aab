/*
 * Click callback that navigates to the social settings graph using the NavController it was built
 * with.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.navigation.NavController
import com.torlavel.social.ui.navigation.SocialSettingsGraph

/**
 * Opens the social settings graph.
 */
internal class OpenSocialSettingsLambda(
    private val navController: NavController
) : () -> Unit {
    override fun invoke() {
        navController.navigate(SocialSettingsGraph)
    }
}
