/*
 * Turns each double tap into a QrGesture.DoubleTap and passes it to the callback held in the
 * shared reference.
 */
package com.torlavel.social.ui.screens.message.scanner

import android.view.GestureDetector
import android.view.MotionEvent
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

private class DoubleTapListener(
    private val tapCallback: AtomicReference<(QrGesture) -> Unit>,
    private val doubleTapAllowed: AtomicBoolean
) : GestureDetector.SimpleOnGestureListener() {
    override fun onDown(event: MotionEvent): Boolean = true

    override fun onDoubleTap(event: MotionEvent): Boolean {
        // Both atomics are read on each tap, so swapping the callback or flag needs no new
        // listener.
        tapCallback.get()(QrGesture.DoubleTap(doubleTapAllowed.get()))
        return true
    }
}
