/*
 * Holds MyWebView instances pre-built by PreloadIdleHandler in a single shared list.
 */
package app.webview.preload

import com.android.basiclib.view.web.MyWebView

object WebViewPool {
    /**
     * 空闲时预先创建的 WebView，初始容量为 1。
     */
    val webViews: ArrayList<MyWebView> = ArrayList(1)
}
