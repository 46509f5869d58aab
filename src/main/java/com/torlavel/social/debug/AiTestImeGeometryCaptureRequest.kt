/*
 * Carries the scenario name and screen density for one IME geometry capture.
 */
package com.torlavel.social.debug

data class AiTestImeGeometryCaptureRequest(
    val scenario: String,
    val density: Float,
)
