package com.torlavel.social.performance

/**
 * Page phases; only Card carries whether user-facing content is shown.
 */
internal sealed interface PagePhaseState {
    data class Card(val hasUserFacingContent: Boolean) : PagePhaseState
    object SkeletonState : PagePhaseState
    object ErrorState : PagePhaseState
    object LoadingState : PagePhaseState
}
