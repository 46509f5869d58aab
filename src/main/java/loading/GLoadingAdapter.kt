/*
 * Default adapter: reuses or builds a GloadingGlobalStatusView whose retry runs the holder's
 * retryTask.
 */
package loading

import android.view.View
import com.android.basiclib.view.gloading.GloadingGlobalStatusView

/** The default status view: the global one, with the jumping loader. */
class GLoadingAdapter : GLoading.Adapter {
    override fun getView(holder: GLoading.Holder, convertView: View?, status: Int): View {
        val view = convertView as? GloadingGlobalStatusView ?: GloadingGlobalStatusView(holder.context) { holder.retryTask?.run() }
        // The status and message are applied on reuse too, so every showStatus updates the view.
        view.setStatus(status, holder.message)
        return view
    }
}
