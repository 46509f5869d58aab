/*
 * Pairs a local and a remote image source; keepLocalVisibleWhileRemoteLoads is true only when both
 * are non-null.
 */
package com.torlavel.social.ui.screens.conversation

internal data class ConversationImageRenderSources(
    val localSource: String?,
    val remoteSource: String?
) {
    val keepLocalVisibleWhileRemoteLoads: Boolean
        get() = localSource != null && remoteSource != null
}
