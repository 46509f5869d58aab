/*
 * Scanner gestures: a pinch with its scale factor, or a double tap.
 */
package com.torlavel.social.ui.screens.message.scanner

sealed interface QrGesture {
    data class Pinch(val scaleFactor: Float) : QrGesture
    data class DoubleTap(val suppressedByPinch: Boolean = false) : QrGesture
}
