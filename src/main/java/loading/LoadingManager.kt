/*
 * Attaches a GLoading status overlay to an activity and returns a Loading holder that also carries
 * a LoadingConfig.
 */
package loading

import android.app.Activity
import android.content.Context
import android.view.ViewGroup

/** GLoading for whole activities: attaches the status view to the activity's content. */
class LoadingManager private constructor(private val adapter: GLoading.Adapter) {

    class Loading(adapter: GLoading.Adapter, context: Context, wrapper: ViewGroup, val config: LoadingConfig) :
        GLoading.Holder(adapter, context, wrapper) {
        fun setOnRetry(task: () -> Unit): Loading = apply { retryTask = Runnable(task) }
    }

    fun attachTo(activity: Activity, config: LoadingConfig): Loading {
        // Only the wrapper of this temporary holder is kept; the returned Loading is a fresh
        // holder over it, so its own retry task and status view are the ones used.
        val holder = GLoading.from(adapter).wrap(activity)
        return Loading(adapter, activity, holder.getWrapper(), config)
    }

    companion object {
        @JvmStatic
        fun from(adapter: GLoading.Adapter): LoadingManager = LoadingManager(adapter)
    }
}
