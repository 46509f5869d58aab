/*
 * Converts the release velocity to dp, lets a fast fling on the card itself decide by its sign,
 * and otherwise compares the revealed fraction with one half.
 */
package com.torlavel.social.ui.components

import kotlin.math.abs

/**
 * Decides where a partly revealed demand card settles when a fling reaches the sheet: true opens
 * it fully, false closes it.
 *
 * A fling faster than [velocityThreshold] (in dp per second) decides by its direction, downwards
 * opening and upwards closing. A fling that started on the image pager belongs to the pager, so
 * there, as for a slow release, the card settles by how far it is revealed: open from half its
 * height on.
 */
internal fun resolveCardSettleOnSheetIntercept(
    cardExpanded: Boolean,
    cardHeightPx: Float,
    revealPx: Float,
    verticalVelocityPx: Float,
    gestureSurface: DemandCardGestureSurface,
    density: Float,
    velocityThreshold: Float,
): Boolean {
    // A non-positive density leaves the velocity in px instead of dividing by it; with a density
    // of 2.5, 2000 px/s becomes 800 dp/s.
    val velocityDp = if (density > 0f) verticalVelocityPx / density else verticalVelocityPx
    if (gestureSurface == DemandCardGestureSurface.Regular && abs(velocityDp) > velocityThreshold) {
        return velocityDp > 0f
    }
    // A zero or negative height gives a fraction of 0, so the card closes; 300px revealed of a
    // 600px card is exactly 0.5, so it opens.
    val revealFraction = if (cardHeightPx > 0f) revealPx / cardHeightPx else 0f
    // Open or closed before, the card settles open once at least half of it shows.
    return revealFraction >= 0.5f
}
