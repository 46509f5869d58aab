/*
 * Builds a cross-fade from the target's current drawable to a result's drawable and passes the
 * fading drawable to the target's success or error callback. CrossfadeFactory chooses per result:
 * non-success results and memory-cache hits get a plain ResultTransition through NONE, and other
 * successes get a CrossfadeTransition with the factory's duration and size setting.
 */
package app.image.transition

import coil.decode.DataSource
import coil.drawable.CrossfadeDrawable
import coil.request.ErrorResult
import coil.request.ImageResult
import coil.request.SuccessResult

/**
 * A [Transition] that cross fades between two [Drawable]s.
 */
class CrossfadeTransition @JvmOverloads constructor(
    private val target: TransitionTarget,
    private val request: ImageResult,
    val durationMillis: Int = CrossfadeDrawable.DEFAULT_DURATION,
    val preferExactIntrinsicSize: Boolean = false,
) : Transition {

    init {
        // A zero or negative duration throws IllegalArgumentException during construction.
        require(durationMillis > 0) { "durationMillis must be > 0." }
    }

    override fun transition() {
        // The fade starts at once unless the result is a success whose placeholder was cached; the
        // start drawable may be null.
        val drawable = CrossfadeDrawable(
            target.drawable,
            request.drawable,
            request.request.scale,
            durationMillis,
            fadeStart = request !is SuccessResult || !request.isPlaceholderCached,
            preferExactIntrinsicSize = preferExactIntrinsicSize,
        )

        // A result that is neither a SuccessResult nor an ErrorResult leaves the target unchanged.
        when (request) {
            is SuccessResult -> target.onSuccess(drawable)
            is ErrorResult -> target.onError(drawable)
        }
    }

    class CrossfadeFactory @JvmOverloads constructor(
        val durationMillis: Int = CrossfadeDrawable.DEFAULT_DURATION,
        val preferExactIntrinsicSize: Boolean = false,
    ) : Transition.Factory {

        init {
            require(durationMillis > 0) { "durationMillis must be > 0." }
        }

        override fun createTransition(target: TransitionTarget, result: ImageResult): Transition {
            if (result !is SuccessResult) return Transition.Factory.NONE.createTransition(target, result)
            // Memory-cache hits are shown directly, without fading.
            if (result.dataSource == DataSource.MEMORY_CACHE) {
                return Transition.Factory.NONE.createTransition(target, result)
            }

            return CrossfadeTransition(target, result, durationMillis, preferExactIntrinsicSize)
        }

        override fun equals(other: Any?) = other is CrossfadeFactory &&
            durationMillis == other.durationMillis &&
            preferExactIntrinsicSize == other.preferExactIntrinsicSize

        /**
         * Equal factories hash alike: duration 100 with false gives 31*100 + 1237 = 4337.
         */
        override fun hashCode() = 31 * durationMillis.hashCode() + preferExactIntrinsicSize.hashCode()
    }
}
