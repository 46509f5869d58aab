package com.torlavel.social.performance

/**
 * Page phases; only CardState carries whether user-facing content is shown.
 */
sealed interface PagePhaseState {
    data class CardState(val hasUserFacingContent: Boolean) : PagePhaseState
    object SkeletonState : PagePhaseState
    object ErrorState : PagePhaseState
    object LoadingState : PagePhaseState
}
