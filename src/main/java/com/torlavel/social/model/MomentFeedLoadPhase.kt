/*
 * Lists the load phases a moment feed can be in.
 */
package com.torlavel.social.model

enum class MomentFeedLoadPhase {
    InitialLoading,
    Refreshing,
    LoadingMore,
    Content,
    Error
}
