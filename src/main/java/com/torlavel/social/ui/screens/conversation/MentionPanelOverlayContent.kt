package com.torlavel.social.ui.screens.conversation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.EnterExitState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import com.torlavel.social.viewmodel.conversation.ConversationMentionCandidate

internal class MentionPanelOverlayContent(
    private val candidates: List<ConversationMentionCandidate>,
    private val onCandidateClick: (ConversationMentionCandidate) -> Unit,
    private val dirty: Int = 0,
) : @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        // The rise fraction follows the AnimatedVisibility transition itself, so the slide stays
        // in step with the enter and exit animation.
        val transition = scope.transition
        // Visible maps to 1 and any other state to 0; e.g. entering goes from PreEnter (0) to
        // Visible (1), exiting from Visible (1) to PostExit (0).
        // The animation spec is chosen per segment, so enter and exit can use different durations.
        val enterFraction = transition.animateFloat(
            transitionSpec = { MentionPanelRiseSpec(this) },
            label = "mentionPanelRise",
        ) { state -> if (state == EnterExitState.Visible) 1.0f else 0.0f }
        // The layer block reads the animated State, so it is rebuilt only when that State object
        // changes; per-frame value changes are read at draw time.
        val riseLayer: GraphicsLayerScope.() -> Unit = remember(enterFraction) {
            // Slides the panel up from below its own height as it enters
            { translationY = size.height * (1.0f - enterFraction.value) }
        }
        ConversationMentionPanel(candidates, onCandidateClick, Modifier.graphicsLayer(riseLayer))
    }
}

private object MentionPanelRiseSpec :
    (Transition.Segment<EnterExitState>) -> FiniteAnimationSpec<Float> {
    override fun invoke(
        segment: Transition.Segment<EnterExitState>,
    ): FiniteAnimationSpec<Float> {
        // Entering takes 260 ms and exiting 200 ms, both with FastOutSlowInEasing, so the panel
        // hides slightly faster than it appears.
        val spec: FiniteAnimationSpec<Float> = if (segment.targetState == EnterExitState.Visible) {
            tween(durationMillis = 260, easing = FastOutSlowInEasing)
        } else {
            tween(durationMillis = 200, easing = FastOutSlowInEasing)
        }
        return spec
    }
}
