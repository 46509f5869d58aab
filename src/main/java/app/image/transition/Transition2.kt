package app.image.transition

import androidx.annotation.MainThread
import coil.request.ImageResult

/**
 * A functional interface that transitions between the start [Drawable] and end [Drawable].
 */
interface Transition {

    /**
     * Must be called on the main thread.
     */
    @MainThread
    fun transition()

    interface Factory {

        /**
         * Creates a new [Transition] instance for the [target] and [result].
         */
        fun createTransition(target: TransitionTarget, result: ImageResult): Transition

        companion object {
            /**
             * Sets the result immediately, with no animation.
             */
            @JvmField val NONE: Factory = ResultTransition.NoneFactory()
        }
    }
}
