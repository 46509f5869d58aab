package com.torlavel.social.ui.screens.h5

import android.content.Context
import android.content.MutableContextWrapper
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebMessage
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.webkit.ScriptHandler

import com.android.basiclib.performance.PerformanceFacade
import com.torlavel.social.performance.H5ContainerPagePerformanceTracker
import com.torlavel.social.performance.PageLoadType
import com.torlavel.social.performance.PageResult

import kotlinx.coroutines.CoroutineScope

/**
 * One WebView render attempt. The session owns the WebView, its document-start script, the retained
 * [MutableContextWrapper], the [H5WebMessageTransport] and the page performance tracking of the load.
 */
internal class H5ContainerSession(
    applicationContext: Context,
    internal val messageScope: CoroutineScope,
    internal val pagePerformanceTracker: H5ContainerPagePerformanceTracker = H5ContainerPagePerformanceTracker(),
) {
    /** Process-scoped application context, used as the base of [contextWrapper]. */
    val appContext: Context = applicationContext.applicationContext

    /**
     * Every WebView of this session is built on this wrapper over the application context, so the
     * base context can be swapped later without holding an Activity.
     */
    val contextWrapper = MutableContextWrapper(appContext)
    val transport = H5WebMessageTransport()

    /**
     * Null before the WebView is created and again after destroyWebView.
     */
    var webView: WebView? = null
    /** The document-start script registered for this session's WebView, removed again in [destroyWebView]. */
    var documentStartScript: ScriptHandler? = null
    /**
     * Cleared by destroyWebView, so a document pending on a torn-down WebView is never kept.
     */
    internal var pendingDocument: H5PendingDocument? = null
    var startTimeMillis: Long? = null
    /** The page state's webViewGeneration this session's WebView was built for. */
    var generation: Long = 0L

    fun canGoBack(): Boolean = webView?.canGoBack() == true

    fun goBack() {
        webView?.goBack()
    }

    /**
     * Posts [envelope] to the H5 side over this session's message port, if one is open. A failing
     * post is ignored.
     */
    fun postEnvelope(envelope: String) {
        // With no open port the envelope is dropped silently, so posting before the port opens or
        // after it closes loses the message.
        val port = transport.messagePort ?: return
        runCatching { port.postMessage(WebMessage(envelope)) }
    }

    /**
     * Ends the pending page measurement, removes the document-start script and destroys the WebView.
     * Safe to call more than once.
     */
    fun destroyWebView() {
        // Claim and clear the active measurement, then report its duration, or a clock failure when
        // no valid end time is available.
        pagePerformanceTracker.claimAndClear()?.let { share ->
            val now = pagePerformanceTracker.currentTimeMillis()
            // A clock that went backwards gives null rather than a negative duration, so the page
            // is reported as a clock failure instead.
            val elapsed = now?.let { end -> (end - share.startMillis).takeIf { end >= share.startMillis } }
            if (elapsed != null) {
                H5ContainerPagePerformanceTracker.recordLoadDuration(share.owner, elapsed)
            }
            // Reporting errors are swallowed so the WebView teardown below always runs.
            runCatching {
                if (now != null && elapsed != null) {
                    PerformanceFacade.abandonWithPhase(
                        share.owner,
                        "page_dispose",
                        mapOf("load_type" to PageLoadType.NETWORK.wireName),
                    )
                } else {
                    PerformanceFacade.abandonWithPhase(
                        share.owner,
                        "page_clock_failure",
                        mapOf("load_type" to PageLoadType.NETWORK.wireName),
                    )
                }
            }
        }
        // Removing the script before destroy keeps it from being injected into another document
        // loaded later.
        documentStartScript?.remove()
        documentStartScript = null
        webView?.let { view ->
            view.stopLoading()
            // Replace the clients so no late callbacks reach this session.
            view.webChromeClient = WebChromeClient()
            view.webViewClient = WebViewClient()
            (view.parent as? ViewGroup)?.removeView(view)
            view.removeAllViews()
            view.destroy()
        }
        // Clearing these makes a second call a no-op apart from the tracker check.
        webView = null
        pendingDocument = null
    }

    /** Marks the page as failed, closes the message port and tears the WebView down. */
    fun abort() {
        // The ERROR result is recorded before destroyWebView, so destroyWebView's own reporting
        // sees whatever measurement is still active afterwards.
        pagePerformanceTracker.finish(PageResult.ERROR)
        // The port is closed first so no message is posted to a WebView being destroyed.
        transport.closePort()
        destroyWebView()
        startTimeMillis = null
    }
}
