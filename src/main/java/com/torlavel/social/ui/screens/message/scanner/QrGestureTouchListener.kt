/*
 * Passes every touch event to a scale detector and then to a double-tap detector, clearing the
 * shared pinchConsumed flag on ACTION_DOWN and ACTION_CANCEL so each touch sequence starts
 * unmarked, and reports the event handled if either detector took it.
 */
package com.torlavel.social.ui.screens.message.scanner

import android.annotation.SuppressLint
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import java.util.concurrent.atomic.AtomicBoolean

internal class QrGestureTouchListener(
    private val pinchConsumed: AtomicBoolean,
    private val scaleGestureDetector: ScaleGestureDetector,
    private val doubleTapGestureDetector: GestureDetector
) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            pinchConsumed.set(false)
        }

        // Both detectors always see the event, because neither result short-circuits the other
        // call.
        val pinchHandled = scaleGestureDetector.onTouchEvent(event)
        val doubleTapHandled = doubleTapGestureDetector.onTouchEvent(event)

        if (event.actionMasked == MotionEvent.ACTION_CANCEL) {
            pinchConsumed.set(false)
        }

        return pinchHandled || doubleTapHandled
    }
}
