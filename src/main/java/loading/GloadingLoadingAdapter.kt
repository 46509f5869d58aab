/*
 * Adapter using GloadingLoadingStatusView, reused when passed back.
 */
package loading

import android.view.View
import com.android.basiclib.view.gloading.GloadingLoadingStatusView

/** A status view with an animated image in place of the jumping loader. */
class GloadingLoadingAdapter : GLoading.Adapter {
    override fun getView(holder: GLoading.Holder, convertView: View?, status: Int): View {
        // Only a LoadingManager.Loading holder carries a config, so for any other holder
        // setImmersive is not called.
        val view = convertView as? GloadingLoadingStatusView ?: GloadingLoadingStatusView(holder.context) { holder.retryTask?.run() }
        (holder as? LoadingManager.Loading)?.let { view.setImmersive(it.config.isImmersive) }
        view.setStatus(status, holder.message)
        return view
    }
}
