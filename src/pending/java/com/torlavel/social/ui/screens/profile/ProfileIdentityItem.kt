/*
 * List item body that renders userExtraInfo with the taraNum value, the agent avatar and the flow
 * origin. It handles skipping and tracing like the demand item, and its click handler opens the
 * identity card using the same NavController and entry config.
 */
package com.torlavel.social.ui.screens.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavController
import app.social.model.AgentConfig
import app.social.model.UserProfile

internal class ProfileIdentityItem(
    private val navController: NavController,
    private val container: ProfileEntryConfig,
    private val userProfile: State<UserProfile?>,
    private val agentConfig: State<AgentConfig?>
) : (LazyItemScope, Composer, Int) -> Unit {
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        if ((changed and 81) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -57867963,
                    changed,
                    -1,
                    "com.torlavel.social.ui.screens.profile.MyProfileScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MyProfileScreen.kt:653)"
                )
            }
            val navController = this.navController
            // Either value is null when its state has not loaded, and it is passed on as null.
            val taraNum = this.userProfile.value?.taraNum
            val avatarUrl = this.agentConfig.value?.avatarUrl
            userExtraInfo(
                navController,
                taraNum,
                avatarUrl,
                this.container.profileFlowOrigin,
                IdentityCardOpenAction(this.navController, this.container),
                composer,
                8,
                0
            )
            // Ends the trace section opened above, under the same check.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
