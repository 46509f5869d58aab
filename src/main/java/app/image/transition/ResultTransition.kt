/*
 * Sets a result's drawable on its target with no animation, through onSuccess for success results
 * and onError for error results; NoneFactory creates one for any result.
 */
package app.image.transition

import coil.request.ErrorResult
import coil.request.ImageResult
import coil.request.SuccessResult

/**
 * The default [Transition] that sets the result.
 */
class ResultTransition(
    private val target: TransitionTarget,
    private val request: ImageResult,
) : Transition {

    override fun transition() {
        // Any other ImageResult subtype leaves the target unchanged.
        when (request) {
            is SuccessResult -> target.onSuccess(request.drawable)
            is ErrorResult -> target.onError(request.drawable)
        }
    }

    class NoneFactory : Transition.Factory {
        override fun createTransition(target: TransitionTarget, result: ImageResult): Transition {
            return ResultTransition(target, result)
        }

        override fun equals(other: Any?) = other is NoneFactory

        /**
         * All NoneFactory instances are equal, so every instance returns the class's hash.
         */
        override fun hashCode() = NoneFactory::class.java.hashCode()
    }
}
