package com.torlavel.social.viewmodel.discover

/**
 * Marks [targetUserId] as explored by auto-connect once its stream has connected.
 */
internal suspend fun DiscoverViewModel.markAutoConnectExploredForTarget(targetUserId: String) {
    // Delegates to the stream-connected variant, so the target is marked only through that path
    // and not on request alone.
    markAutoConnectExploredAfterStreamConnected(targetUserId)
}
