/*
 * Runs two short avatar animations for the conversation relation pill and declares semantics keys
 * that let tests read the pill's state. Each play function launches both avatars as child
 * coroutines of one coroutineScope. It therefore returns only after both have finished, and
 * cancelling the caller stops both.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** The relation pill's typewriter stage, exposed to tests. */
val TypewriterProgressKey = SemanticsPropertyKey<String>("TypewriterProgress")
var SemanticsPropertyReceiver.typewriterProgress by TypewriterProgressKey

/** Set while the pill shows a temporary (easter) text instead of its label. */
val ConversationRelationOverlayKey = SemanticsPropertyKey<Boolean>("ConversationRelationOverlay")
var SemanticsPropertyReceiver.conversationRelationOverlay by ConversationRelationOverlayKey

/** Set while the pill shows the knockout text. */
val ConversationRelationKnockoutKey = SemanticsPropertyKey<Boolean>("ConversationRelationKnockout")
var SemanticsPropertyReceiver.conversationRelationKnockout by ConversationRelationKnockoutKey

/** Both Tara avatars spin one full turn in opposite directions and come to rest upright. */
internal suspend fun playAvatarRotationHop(
    leftRotation: Animatable<Float, AnimationVector1D>,
    rightRotation: Animatable<Float, AnimationVector1D>,
) = coroutineScope {
    launch {
        // Both sides use the same 480ms tween, so the two turns start and end together.
        leftRotation.animateTo(-360f, tween(durationMillis = 480, easing = FastOutSlowInEasing))
        // Snapping to 0 looks the same as -360 but resets the value, so the next hop again turns a
        // full circle instead of starting at its target and not moving.
        leftRotation.snapTo(0f)
    }
    launch {
        rightRotation.animateTo(360f, tween(durationMillis = 480, easing = FastOutSlowInEasing))
        rightRotation.snapTo(0f)
    }
}

/** The avatars hop up one after the other (values are dp offsets) and land back in place. */
internal suspend fun playAvatarBounceHop(
    leftAvatar: Animatable<Float, AnimationVector1D>,
    rightAvatar: Animatable<Float, AnimationVector1D>,
) = coroutineScope {
    launch { hopOnce(leftAvatar) }
    launch {
        // The right avatar rises from 80ms to 200ms while the left rises from 0 to 120ms, so their
        // climbs overlap by 40ms.
        delay(80L)
        hopOnce(rightAvatar)
    }
}

private suspend fun hopOnce(offsetDp: Animatable<Float, AnimationVector1D>) {
    offsetDp.animateTo(-6f, tween(durationMillis = 120, easing = FastOutSlowInEasing))
    // A damping ratio of 0.45 is underdamped, so the avatar passes its rest position and bounces
    // before settling at 0.
    offsetDp.animateTo(0f, spring(dampingRatio = 0.45f, stiffness = 600f))
}
