/*
 * Every launch call throws IllegalStateException saying no launcher is installed.
 */
package com.torlavel.social.ui.navigation

object UninstalledConversationShareLauncher : ConversationShareLauncher {
    override fun launch(route: ConversationShareRoute) {
        error("ConversationShareLauncher is not installed")
    }
}
