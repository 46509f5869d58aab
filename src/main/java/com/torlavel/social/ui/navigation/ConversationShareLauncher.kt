/*
 * Starts a conversation share flow for the given share route.
 */
package com.torlavel.social.ui.navigation

interface ConversationShareLauncher {
    fun launch(route: ConversationShareRoute)
}
