/*
 * Outline shapes the comet overlay can trace.
 */
package com.torlavel.social.ui.components

enum class TaraObservationCometShape {
    Capsule,
    Circle,
}
