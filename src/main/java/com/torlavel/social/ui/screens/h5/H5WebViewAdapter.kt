/*
 * Hosts one WebView in Compose, keeping it on an H5ContainerSession so it survives recomposition
 * and is rebuilt only when the page state's webViewGeneration moves ahead. The factory sets up the
 * settings, a chrome client and a WebViewClient whose callbacks pass navigation, commit and error
 * events to H5ContainerViewModel and open or close the session's message transport. The session's
 * pendingDocument is the shared state: onPageStarted sets it, and the history and commit callbacks
 * read it to decide whether a bridge port is opened. deliverH5BridgeReply sends a reply's envelope
 * and then runs its optional post-reply action, so a failure in one step does not stop the other.
 */
package com.torlavel.social.ui.screens.h5

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.http.SslError
import android.view.ViewGroup
import android.webkit.RenderProcessGoneDetail
import android.webkit.SafeBrowsingResponse
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature

import com.torlavel.social.foundation.h5.H5BridgePostReplyAction
import com.torlavel.social.foundation.h5.H5BridgeReply
import com.torlavel.social.foundation.h5.H5NativeNavigationPublisher
import com.torlavel.social.foundation.h5.isHttpUrl
import com.torlavel.social.performance.PageResult

import kotlinx.coroutines.launch

/**
 * Not anchored, so Regex.matches checks a whole string of exactly 32 lowercase hex digits, while
 * find or containsMatchIn also accept such a run inside longer text.
 */
internal val HexIdPattern = Regex("[a-f0-9]{32}")
/**
 * The literal is a Long because it is above Int.MAX_VALUE, and toInt keeps its 32 ARGB bits as the
 * negative Int that setBackgroundColor expects.
 */
private val BackgroundColor = 0xFF111111.toInt()

@SuppressLint("SetJavaScriptEnabled")
@Composable
internal fun H5WebViewHost(
    state: H5PageState,
    viewModel: H5ContainerViewModel,
    controller: H5ContainerSession,
    ownerEntryId: String,
    nativeNavigationPublisher: H5NativeNavigationPublisher,
    modifier: Modifier = Modifier
) {
    // The WebView outlives this composable because it is held on the session, so on dispose it is
    // paused and its wrapper is pointed back at the application context. This stops it from
    // holding the context it was attached under.
    DisposableEffect(controller) {
        onDispose {
            controller.webView?.onPause()
            controller.contextWrapper.baseContext = controller.appContext
        }
    }

    // A new webViewGeneration throws away this AndroidView and runs the factory again, and the
    // factory then compares the new value with the session's generation.
    key(state.webViewGeneration) {
        AndroidView(
            factory = { context ->
                if (controller.generation != state.webViewGeneration) {
                    // The WebView from the older generation is destroyed before the new number is
                    // stored. A factory run that later sees the same generation reuses the WebView
                    // instead of destroying it again.
                    controller.destroyWebView()
                    controller.generation = state.webViewGeneration
                }
                controller.contextWrapper.baseContext = context
                val webView = controller.webView ?: WebView(controller.contextWrapper).also { created ->
                    controller.webView = created
                    // The document-start script is added only where the feature is supported, for
                    // every origin ("*"). If adding it throws, documentStartScript stays null
                    // instead of crashing the factory.
                    if (
                        WebViewFeature.isFeatureSupported(
                            WebViewFeature.DOCUMENT_START_SCRIPT
                        )
                    ) {
                        controller.documentStartScript = runCatching {
                            WebViewCompat.addDocumentStartJavaScript(
                                created,
                                H5BridgeBootstrap.DOCUMENT_START_SCRIPT,
                                setOf("*")
                            )
                        }.getOrNull()
                    }
                }
                webView.setBackgroundColor(BackgroundColor)
                (webView.parent as? ViewGroup)?.removeView(webView)
                webView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                webView.onResume()
                webView.settings.apply {
                    // JavaScript and DOM storage are enabled for the page and the bridge, while
                    // file and content URLs, mixed content, extra windows, script-opened popups
                    // and media autoplay are all turned off.
                    javaScriptEnabled = true
                    domStorageEnabled = true
                    allowFileAccess = false
                    allowContentAccess = false
                    allowFileAccessFromFileURLs = false
                    allowUniversalAccessFromFileURLs = false
                    mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
                    setSupportMultipleWindows(false)
                    javaScriptCanOpenWindowsAutomatically = false
                    mediaPlaybackRequiresUserGesture = true
                    safeBrowsingEnabled = true
                }
                webView.webChromeClient = H5ChromeClient(viewModel)
                webView.webViewClient = object : WebViewClient() {
                    // The coroutine reads pendingDocument and canGoBack only when it runs, not at
                    // callback time, so a page start that happens first changes what
                    // onVisitedHistory sees.
                    override fun doUpdateVisitedHistory(view: WebView, url: String, isReload: Boolean) {
                        controller.messageScope.launch {
                            if (viewModel.onVisitedHistory(controller.pendingDocument, url, view.canGoBack())) {
                                controller.transport.closePort()
                            }
                        }
                    }

                    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                        // A null result from beginDocument means this load is not tracked. The
                        // performance tracker starts only for a non-null document.
                        controller.pendingDocument = viewModel.beginDocument(url)
                        if (controller.pendingDocument != null) {
                            controller.pagePerformanceTracker.startIfNeeded()
                        }
                        // Any port from the previous document is closed on every page start, so
                        // the new page never inherits it.
                        controller.transport.closePort()
                    }

                    override fun onPageCommitVisible(view: WebView, url: String) {
                        // Without a document from onPageStarted there is nothing to authorize, so
                        // no port is opened.
                        val document = controller.pendingDocument ?: return
                        controller.messageScope.launch {
                            // The trailing lambda records OK only if it runs after checks by
                            // identity that this document is still pending, the page is Ready and
                            // no close was requested.
                            val decision = viewModel.onPageCommitted(
                                pendingDocument = document,
                                nativeUrl = url,
                                nativeTitle = view.title,
                                nativeCanGoBack = view.canGoBack()
                            ) {
                                // Record a successful page open only while this document is still current and shown.
                                if (
                                    controller.pendingDocument === document &&
                                    viewModel.pageState.value is H5PageState.Ready &&
                                    !viewModel.closeRequested.value
                                ) {
                                    controller.pagePerformanceTracker
                                        .complete(PageResult.OK)
                                }
                            }
                            // The decision is reported to the view model before the transport acts
                            // on it, whichever branch follows.
                            viewModel.onBridgeCommitDecision(decision)
                            when (decision) {
                                is H5BridgeCommitDecision.Authorized -> {
                                    // The session's WebView may have been destroyed before this
                                    // coroutine runs. In that case no port is set up.
                                    val messageWebView = controller.webView ?: return@launch
                                    // The gate rechecks the handshake against the view's URL at
                                    // the time it is called, so a later navigation can fail it.
                                    // Incoming envelopes are routed under the same binding, and
                                    // post-reply actions go back to the view model.
                                    controller.transport
                                        .establish(
                                            view = messageWebView,
                                            binding = decision.binding,
                                            scope = controller.messageScope,
                                            gate = {
                                                viewModel.revalidateHandshake(
                                                    decision.binding,
                                                    view.url
                                                )
                                            },
                                            onMessage = { envelope ->
                                                viewModel
                                                    .handleBridgeMessageForTransport(
                                                        envelope = envelope,
                                                        binding = decision.binding,
                                                        ownerEntryId = ownerEntryId,
                                                        nativeNavigationPublisher =
                                                            nativeNavigationPublisher
                                                    )
                                            },
                                            afterDeliveryAttempt = viewModel::handleBridgePostReplyAction
                                        )
                                }
                                H5BridgeCommitDecision.Unauthorized ->
                                    controller.transport.closePort()
                            }
                        }
                    }

                    // The legacy overload applies to every frame and returns true, so WebView
                    // skips loading any URL that isHttpUrl rejects.
                    @Deprecated("Legacy callback retained for API compatibility")
                    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean =
                        !url.isHttpUrl()

                    // Only main-frame navigations are held back here. For example, a top-level
                    // non-http link returns true and is not loaded, while the same URL in an
                    // iframe returns false and loads.
                    override fun shouldOverrideUrlLoading(
                        view: WebView,
                        request: WebResourceRequest
                    ): Boolean = request.isForMainFrame && !request.url.toString().isHttpUrl()

                    override fun onReceivedError(
                        view: WebView,
                        request: WebResourceRequest,
                        error: WebResourceError
                    ) {
                        // Errors in sub-resources and subframes are ignored, and only a failed
                        // main document turns the page into an error.
                        if (request.isForMainFrame) {
                            controller.abort()
                            viewModel.onMainFrameError(request.url.toString(), H5ContainerErrorReason.Network)
                        }
                    }

                    override fun onReceivedHttpError(
                        view: WebView,
                        request: WebResourceRequest,
                        errorResponse: WebResourceResponse
                    ) {
                        // Only status codes of 400 and above count. A main-frame 404 becomes an
                        // Http error, while a 304 does nothing.
                        if (request.isForMainFrame && errorResponse.statusCode >= 400) {
                            controller.abort()
                            viewModel.onMainFrameError(request.url.toString(), H5ContainerErrorReason.Http)
                        }
                    }

                    override fun onReceivedSslError(
                        view: WebView,
                        handler: SslErrorHandler,
                        error: SslError
                    ) {
                        // Every TLS error is rejected; only one on the current page is reported.
                        handler.cancel()
                        // Errors whose URL differs from the page being shown are dropped after the
                        // cancel. With a blank view.url nothing is reported at all.
                        if (view.url.isNullOrBlank() || view.url != error.url) return
                        controller.abort()
                        viewModel.onMainFrameError(error.url.orEmpty(), H5ContainerErrorReason.Ssl)
                    }

                    override fun onRenderProcessGone(
                        view: WebView,
                        detail: RenderProcessGoneDetail
                    ): Boolean {
                        // The URL is read before abort so the error state can carry the page that
                        // was lost.
                        val url = view.url.orEmpty()
                        controller.abort()
                        viewModel.onMainFrameError(url, H5ContainerErrorReason.RendererGone)
                        // Returning true tells WebView the app handled the lost renderer, so the
                        // app process is not ended with it.
                        return true
                    }

                    override fun onSafeBrowsingHit(
                        view: WebView,
                        request: WebResourceRequest,
                        threatType: Int,
                        response: SafeBrowsingResponse
                    ) {
                        // backToSafety(true) reports the hit and moves back to a safe page. A
                        // subframe hit is blocked the same way but leaves the page state
                        // unchanged.
                        response.backToSafety(true)
                        if (request.isForMainFrame) {
                            controller.abort()
                            viewModel.onMainFrameError(request.url.toString(), H5ContainerErrorReason.SafeBrowsing)
                        }
                    }
                }

                if (webView.url == null) {
                    // A null url means this WebView has not loaded anything yet, as when it was
                    // just created. A reused WebView keeps its page and history. Otherwise each
                    // state gives its own URL: the target while Loading, the current page when
                    // Ready, and the retry URL after an Error.
                    webView.loadUrl(
                        when (state) {
                            is H5PageState.Loading -> state.targetUrl
                            is H5PageState.Ready -> state.currentUrl
                            is H5PageState.Error -> state.retryUrl
                        }
                    )
                }
                webView
            },
            modifier = modifier.fillMaxSize()
        )
    }
}


/**
 * Sends a bridge reply as two separate steps, each run inside runCatching, so a failing envelope
 * send still lets the post-reply action run.
 */
internal suspend fun deliverH5BridgeReply(
    reply: H5BridgeReply,
    onEnvelope: (String) -> Unit,
    onPostReply: suspend (H5BridgePostReplyAction) -> Unit
) {
    runCatching { onEnvelope(reply.envelope) }
    // A reply with no post-reply action ends after the envelope attempt.
    val action = reply.postReplyAction ?: return
    runCatching { onPostReply(action) }
}
