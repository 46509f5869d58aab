package coil.request

import kotlinx.coroutines.Deferred

/** A [Disposable] which is backed by a [Deferred]. */
class JobDisposable(
    override val job: Deferred<ImageResult>,
) : Disposable {

    /**
     * Reports disposed whenever the job is not active, so a finished job also counts as disposed.
     */
    override val isDisposed: Boolean
        get() = !job.isActive

    override fun dispose() {
        if (isDisposed) return
        job.cancel()
    }
}
