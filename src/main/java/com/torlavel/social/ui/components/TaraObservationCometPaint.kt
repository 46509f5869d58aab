/*
 * Pairs an Android Paint with an opacity value for comet drawing.
 */
package com.torlavel.social.ui.components

import android.graphics.Paint

data class TaraObservationCometPaint(
    val paint: Paint,
    val opacity: Float,
)
