package com.torlavel.social.ui.screens.conversation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.EnterExitState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.createTransitionAnimation
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import com.torlavel.social.viewmodel.conversation.ConversationMentionCandidate

internal class MentionPanelOverlayContent(
    private val candidates: List<ConversationMentionCandidate>,
    private val onCandidateClick: (ConversationMentionCandidate) -> Unit,
    private val dirty: Int,
) : (AnimatedVisibilityScope, Composer, Int) -> Unit {
    override fun invoke(scope: AnimatedVisibilityScope, composer: Composer, changed: Int) {
        if (isTraceInProgress()) {
            traceEventStart(
                504899708,
                changed,
                -1,
                "com.torlavel.social.ui.screens.conversation.MentionPanelOverlay.<anonymous> (ConversationDetailScreen.kt:3831)",
            )
        }
        // The rise fraction follows the AnimatedVisibility transition itself, so the slide stays
        // in step with the enter and exit animation.
        val transition = scope.transition
        val vectorConverter = Float.VectorConverter
        val currentState = transition.currentState
        composer.startReplaceableGroup(-1695469433)
        if (isTraceInProgress()) {
            traceEventStart(
                -1695469433,
                0,
                -1,
                "com.torlavel.social.ui.screens.conversation.MentionPanelOverlay.<anonymous>.<anonymous> (ConversationDetailScreen.kt:3842)",
            )
        }
        // Visible maps to 1 and any other state to 0; e.g. entering goes from PreEnter (0) to
        // Visible (1), exiting from Visible (1) to PostExit (0).
        val initialFraction = if (currentState == EnterExitState.Visible) 1.0f else 0.0f
        if (isTraceInProgress()) {
            traceEventEnd()
        }
        composer.endReplaceableGroup()
        val targetState = transition.targetState
        composer.startReplaceableGroup(-1695469433)
        if (isTraceInProgress()) {
            traceEventStart(
                -1695469433,
                0,
                -1,
                "com.torlavel.social.ui.screens.conversation.MentionPanelOverlay.<anonymous>.<anonymous> (ConversationDetailScreen.kt:3842)",
            )
        }
        val targetFraction = if (targetState == EnterExitState.Visible) 1.0f else 0.0f
        if (isTraceInProgress()) {
            traceEventEnd()
        }
        composer.endReplaceableGroup()
        // The animation spec is chosen per segment, so enter and exit can use different durations.
        val enterFraction = transition.createTransitionAnimation(
            initialFraction,
            targetFraction,
            MentionPanelRiseSpec(transition.segment, composer, 0),
            vectorConverter,
            "mentionPanelRise",
            composer,
            196608,
        )
        // The layer block reads the animated State, so it is rebuilt only when that State object
        // changes; per-frame value changes are read at draw time.
        val fractionChanged = composer.changed(enterFraction)
        var layerBlock = composer.rememberedValue()
        if (fractionChanged || layerBlock == Composer.Empty) {
            // Slides the panel up from below its own height as it enters
            val block: GraphicsLayerScope.() -> Unit = {
                translationY = size.height * (1.0f - enterFraction.value)
            }
            layerBlock = block
            composer.updateRememberedValue(layerBlock)
        }
        @Suppress("UNCHECKED_CAST")
        val riseLayer = layerBlock as GraphicsLayerScope.() -> Unit
        // Bits of dirty are shifted and masked to carry the candidates and callback change flags
        // into the panel call.
        ConversationMentionPanel(candidates, onCandidateClick, Modifier.graphicsLayer(riseLayer), composer, (dirty shr 3) and 112 or 8, 0)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}

private object MentionPanelRiseSpec :
    (Transition.Segment<EnterExitState>, Composer, Int) -> FiniteAnimationSpec<Float> {
    override fun invoke(
        segment: Transition.Segment<EnterExitState>,
        composer: Composer,
        changed: Int,
    ): FiniteAnimationSpec<Float> {
        composer.startReplaceableGroup(1459080309)
        if (isTraceInProgress()) {
            traceEventStart(
                1459080309,
                changed,
                -1,
                "com.torlavel.social.ui.screens.conversation.MentionPanelOverlay.<anonymous>.<anonymous> (ConversationDetailScreen.kt:3834)",
            )
        }
        // Entering takes 260 ms and exiting 200 ms, both with FastOutSlowInEasing, so the panel
        // hides slightly faster than it appears.
        val spec: FiniteAnimationSpec<Float> = if (segment.targetState == EnterExitState.Visible) {
            tween(durationMillis = 260, easing = FastOutSlowInEasing)
        } else {
            tween(durationMillis = 200, easing = FastOutSlowInEasing)
        }
        if (isTraceInProgress()) {
            traceEventEnd()
        }
        composer.endReplaceableGroup()
        return spec
    }
}
