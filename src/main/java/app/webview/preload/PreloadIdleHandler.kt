/*
 * On an idle of its message queue, creates one MyWebView over a MutableContextWrapper and adds it
 * to WebViewPool. Returning false then unregisters the handler.
 */
package app.webview.preload

import android.content.Context
import android.content.MutableContextWrapper
import android.os.MessageQueue
import com.android.basiclib.view.web.MyWebView

class PreloadIdleHandler(val context: Context) : MessageQueue.IdleHandler {
    override fun queueIdle(): Boolean {
        val mutableContextWrapper = MutableContextWrapper(context)
        WebViewPool.webViews.add(MyWebView(mutableContextWrapper))
        return false
    }
}
