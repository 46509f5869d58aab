/*
 * Samples the root window's IME insets on each frame and each global layout pass while a
 * measurement runs, and ends the run at most once through finishMeasurement. Construction
 * registers the layout listener and the frame callback. A null from inputBottomProvider ends the
 * run with Unmeasurable(MissingInputBounds), finishRunnable ends it with a zero-height Measured
 * result, and onResult gets whichever comes first.
 */
package com.torlavel.social.ui.screens.conversation

import android.os.SystemClock
import android.view.Choreographer
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.torlavel.social.ime.ImeMeasurementReason
import com.torlavel.social.ime.ImeMeasurementResult

class ImeVisibilityTracker(
    private val anchorView: View,
    @Suppress("UNUSED_PARAMETER") minHeightPx: Float,
    private val inputBottomProvider: () -> Float?,
    private val inputFocusedProvider: () -> Boolean,
    private val routeResumedProvider: () -> Boolean,
    private val onResult: (ImeMeasurementResult) -> Unit
) {
    data class ImeState(
        val bottom: Int,
        val visible: Boolean
    )

    companion object {
        /**
         * Without root window insets, as before the view is attached, this returns bottom 0 and
         * not visible instead of null.
         */
        fun read(view: View): ImeState {
            val insets = ViewCompat.getRootWindowInsets(view)
            val imeInsets = WindowInsetsCompat.Type.ime()
            return if (insets == null) {
                ImeState(bottom = 0, visible = false)
            } else {
                ImeState(
                    bottom = insets.getInsets(imeInsets).bottom,
                    visible = insets.isVisible(imeInsets)
                )
            }
        }
    }

    val rootView: View = anchorView.rootView ?: anchorView
    private val choreographer = Choreographer.getInstance()
    /**
     * finishRunnable subtracts this value: starting at 1000 ms and finishing at 1350 ms reports
     * waitDurationMs 350.
     */
    private val startedAtMs = SystemClock.elapsedRealtime()
    private var measuring = true

    /** True until the measurement has finished with a result. */
    val isMeasuring: Boolean get() = measuring

    init {
        read(rootView)
    }

    private val globalLayoutListener = ImeLayoutListener(this)

    private val frameCallback: Choreographer.FrameCallback = object : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            if (!measuring) return
            read(rootView)
            // 中文注释：输入区几何失效时结束测量，不再继续采样帧回调。
            if (inputBottomProvider() == null) {
                finishMeasurement(
                    ImeMeasurementResult.Unmeasurable(ImeMeasurementReason.MissingInputBounds)
                )
                return
            }
            // Re-posts only while still measuring, so a finish during this frame leaves no
            // callback queued.
            if (measuring) choreographer.postFrameCallback(this)
        }
    }

    private val finishRunnable = Runnable {
        finishMeasurement(
            ImeMeasurementResult.Measured(
                measuredHeightPx = 0,
                waitDurationMs = SystemClock.elapsedRealtime() - startedAtMs
            )
        )
    }

    /**
     * Must follow the globalLayoutListener and frameCallback declarations, since Kotlin
     * initializes in declaration order and they would still be null if this block ran earlier.
     */
    init {
        rootView.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
        choreographer.postFrameCallback(frameCallback)
    }

    /**
     * Later calls return at once, so onResult fires at most once, after all teardown, when
     * isMeasuring already reads false.
     */
    fun finishMeasurement(result: ImeMeasurementResult) {
        if (!measuring) return
        measuring = false
        // 中文注释：只在 ViewTreeObserver 仍然 alive 的情况下移除观察者。
        val alive = rootView.viewTreeObserver.takeIf { it.isAlive }
        alive?.removeOnGlobalLayoutListener(globalLayoutListener)
        choreographer.removeFrameCallback(frameCallback)
        anchorView.removeCallbacks(finishRunnable)
        onResult(result)
    }
}
