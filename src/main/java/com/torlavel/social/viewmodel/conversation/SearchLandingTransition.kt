/*
 * Models the output of the search-landing reducer: each step yields a SearchLandingTransition
 * holding the next SearchLandingState and a list of SearchLandingAction values for the view model
 * to run. Because every action has a token, the code handling an action can compare it with the
 * token of the current landing. SearchLandingTailBoundary gives the newest seq a landing window is
 * compared against.
 */
package com.torlavel.social.viewmodel.conversation

/** One reducer step of a search landing: the next state and the side effects to run, in order. */
internal data class SearchLandingTransition(
    val state: SearchLandingState,
    val actions: List<SearchLandingAction> = emptyList(),
) {
    /**
     * Another name for actions; both read the same list.
     */
    val effects: List<SearchLandingAction>
        get() = actions
}

/** Side effects the search-landing reducer asks the view model to run, each bound to a landing token. */
internal sealed interface SearchLandingAction {
    val token: Long

    data class ResolveLocalEligibility(override val token: Long, val target: SearchLandingTarget) : SearchLandingAction

    data class StartLane(
        override val token: Long,
        val lane: SearchLandingRequestLane,
        val target: SearchLandingTarget,
        val paginationSuppressed: Boolean = false,
    ) : SearchLandingAction

    data class PositionHidden(
        override val token: Long,
        val commandId: Long,
        val window: CurrentDisplayWindow,
        val intent: SearchLandingPositionIntent,
    ) : SearchLandingAction

    data class RevealContent(override val token: Long) : SearchLandingAction

    data class ReportFailure(
        override val token: Long,
        val reason: SearchLandingFailureReason,
        val releaseOwnership: Boolean = false,
    ) : SearchLandingAction {
        /**
         * The same flag as releaseOwnership under a second name.
         */
        val closePage: Boolean
            get() = releaseOwnership
    }

    data class ScrollLatest(override val token: Long) : SearchLandingAction

    data class ReleaseOwnership(override val token: Long) : SearchLandingAction
}

/**
 * Lets code name these as effects; the type is the same.
 */
internal typealias SearchLandingEffect = SearchLandingAction

/** The newest known seq of a session, so a landing window can tell whether it reaches the tail. */
internal data class SearchLandingTailBoundary(
    val sessionId: String,
    val upperInclusiveSeq: Long,
)
