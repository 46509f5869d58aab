/*
 * Carries the zoom ratio that a zoom decision asked for.
 */
package com.torlavel.social.ui.screens.message.scanner

internal data class ZoomApply(
    val ratio: Float
)
