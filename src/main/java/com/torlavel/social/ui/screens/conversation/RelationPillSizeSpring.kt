/*
 * Returns the same spring for every size change and ignores the start and end sizes. Damping 0.88
 * allows a slight overshoot.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.spring
import androidx.compose.ui.unit.IntSize

internal object RelationPillSizeSpring : (IntSize, IntSize) -> FiniteAnimationSpec<IntSize> {
    override fun invoke(initialSize: IntSize, targetSize: IntSize): FiniteAnimationSpec<IntSize> =
        spring(dampingRatio = 0.88f, stiffness = 1500f)
}
