/*
 * Holds whether an IME geometry capture is active, its scenario and density.
 */
package com.torlavel.social.debug

data class AiTestImeGeometryCaptureState(
    val active: Boolean = false,
    val scenario: String? = null,
    val density: Float = 0f,
)
