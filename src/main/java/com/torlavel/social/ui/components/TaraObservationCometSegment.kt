/*
 * Pairs an Android Path with a float named middle.
 */
package com.torlavel.social.ui.components

import android.graphics.Path

data class TaraObservationCometSegment(
    val path: Path,
    val middle: Float,
)
