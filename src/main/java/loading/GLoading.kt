/*
 * Overlays loading, error and empty states on a view. wrap swaps the view for a FrameLayout
 * holding it and returns a Holder; showStatus asks the Adapter for a status view, passing the
 * previous one for reuse, and stacks a new one above the content.
 */
package loading

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Shows a page's loading state (1 loading, 2 success, 3 error, 4 empty) in a status view laid over
 * its content; the [Adapter] makes that view.
 */
class GLoading private constructor(private val adapter: Adapter) {

    /** Makes, or updates, the status view for [status]; [Holder.retryTask] is its retry action. */
    interface Adapter {
        fun getView(holder: Holder, convertView: View?, status: Int): View
    }

    /** One wrapped page: the content and its status view share [getWrapper]. */
    open class Holder(private val adapter: Adapter, val context: Context, private val wrapper: ViewGroup) {
        var retryTask: Runnable? = null
        /** The message of the status being shown (an error's text), null for the default. */
        var message: String? = null
        private var statusView: View? = null

        fun getWrapper(): ViewGroup = wrapper

        fun setOnReloadListener(task: () -> Unit): Holder = apply { retryTask = Runnable(task) }

        fun showStatus(status: Int, message: String?) {
            this.message = message
            val old = statusView
            // message is stored first because the adapter reads it from the holder while building
            // the view.
            val view = adapter.getView(this, old, status)
            // A reused view is already in the wrapper; a new one replaces the old and is added
            // last, so it covers the content.
            if (view !== old) {
                old?.let { wrapper.removeView(it) }
                wrapper.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                statusView = view
            }
        }
    }

    /** Puts [view] in a wrapper (taking its place in its parent, if it has one). */
    fun wrap(view: View): Holder {
        val wrapper = FrameLayout(view.context)
        val parent = view.parent as? ViewGroup
        if (parent != null) {
            // The wrapper takes the view's index and layout params, so the parent's layout is
            // unchanged.
            val index = parent.indexOfChild(view)
            val params = view.layoutParams
            parent.removeView(view)
            parent.addView(wrapper, index, params)
        }
        wrapper.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return Holder(adapter, view.context, wrapper)
    }

    fun withView(view: View): Holder = wrap(view)

    /** Wraps the activity's content view. */
    fun wrap(activity: Activity): Holder {
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        // The first child of the content frame is wrapped, or the frame itself when it is empty.
        return wrap(content.getChildAt(0) ?: content)
    }

    companion object {
        /**
         * Built on first use with GLoadingAdapter; from() makes a new instance on each call
         * instead.
         */
        private val defaultInstance: GLoading by lazy { GLoading(GLoadingAdapter()) }

        @JvmStatic
        fun from(adapter: Adapter): GLoading = GLoading(adapter)

        @JvmStatic
        fun getDefault(): GLoading = defaultInstance
    }
}
