/*
 * Shows a URL in a WebView only when it passes the message demo URL checks, and otherwise shows a
 * fixed message. The raw URL is canonicalized once; a null result skips the WebView entirely. A
 * shared `mainFrameBlocked` flag drives an opaque overlay. The `WebViewClient` callbacks set and
 * clear that flag as each main-frame navigation is checked. Every decision is reported to the
 * injected log listener, and the WebView is paused, resumed and destroyed along with the screen's
 * lifecycle.
 */
package com.torlavel.social.ui.screens.message.web

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.NavController
import com.torlavel.social.model.message.MessageDemoLogArea
import com.torlavel.social.model.message.MessageDemoLogEvent
import com.torlavel.social.model.message.MessageDemoLogListener
import com.torlavel.social.model.message.MessageDemoLogReason
import com.torlavel.social.model.message.MessageDemoLogStage
import com.torlavel.social.model.message.MessageDemoLogger
import com.torlavel.social.ui.components.CommonTitleBar
import java.io.ByteArrayInputStream

/**
 * The lint warning is suppressed because the settings below turn JavaScript on.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun SafeWebScreen(
    navController: NavController,
    rawUrl: String,
    eventLogger: MessageDemoLogListener = MessageDemoLogger
) {
    val lifecycleOwner = LocalLifecycleOwner.current
    val policy = remember { MessageDemoWebPolicy }
    // Recomputed only when `rawUrl` changes; a null result means the URL is rejected and no
    // WebView is ever created.
    val initialUrl = remember(rawUrl) { MessageDemoUrlCanonicalizer.canonicalize(rawUrl) }
    // Holds the live WebView so the lifecycle observer and `onDispose`, which run outside the
    // `AndroidView` factory, can reach it.
    val webViewHolder = remember { mutableStateOf<WebView?>(null) }
    // Starts true for a rejected URL, so the blocked state is already set before any WebView
    // callback runs.
    val mainFrameBlocked = remember(rawUrl) { mutableStateOf(initialUrl == null) }

    // Logs once per `initialUrl`: a rejected URL logs Skip with `hostAllowed` false, and an
    // accepted one logs Start with no reason.
    LaunchedEffect(initialUrl) {
        eventLogger.log(
            MessageDemoLogEvent(
                area = MessageDemoLogArea.SafeWeb,
                stage = if (initialUrl == null) MessageDemoLogStage.Skip else MessageDemoLogStage.Start,
                hostAllowed = initialUrl != null,
                reason = if (initialUrl == null) MessageDemoLogReason.NonAllowlistedMainFrame else null
            )
        )
    }

    // Forwards pause and resume to the WebView so it stops its page processing while the screen is
    // in the background.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE -> webViewHolder.value?.onPause()
                Lifecycle.Event.ON_RESUME -> webViewHolder.value?.onResume()
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // The observer is removed first, so no pause or resume reaches the view after it is
        // destroyed. The client is then swapped for a plain `WebViewClient`, which stops the
        // policy callbacks below from writing state or logging during teardown.
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            webViewHolder.value?.apply {
                stopLoading()
                webViewClient = WebViewClient()
                removeAllViews()
                destroy()
            }
            webViewHolder.value = null
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF111111))
            .statusBarsPadding()
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        CommonTitleBar(
            navController = navController,
            title = "Lumora",
            containerColor = Color(0xFF111111),
        )

        // `Column` is inline, so this `return` leaves `SafeWebScreen` itself and skips the WebView
        // branch.
        if (initialUrl == null) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "无法打开该二维码",
                    color = Color.White.copy(alpha = 0.6f)
                )
            }
            return
        }

        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // The factory runs once when the view is created, and the instance is published to
            // `webViewHolder` right away.
            AndroidView(
                modifier = Modifier.fillMaxSize(),
                factory = { context ->
                    WebView(context).apply {
                        webViewHolder.value = this
                        // JavaScript and DOM storage are on, while file access, content access,
                        // file-URL cross access and mixed content are all off.
                        settings.apply {
                            javaScriptEnabled = true
                            domStorageEnabled = true
                            allowFileAccess = false
                            allowContentAccess = false
                            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
                            allowFileAccessFromFileURLs = false
                            allowUniversalAccessFromFileURLs = false
                            safeBrowsingEnabled = true
                        }
                        webViewClient = object : WebViewClient() {
                            override fun shouldOverrideUrlLoading(
                                view: WebView,
                                request: WebResourceRequest
                            ): Boolean {
                                // Subframe navigations are left to the WebView without any URL
                                // check.
                                if (!request.isForMainFrame) return false
                                val canonicalUrl = MessageDemoUrlCanonicalizer.canonicalize(request.url.toString())
                                // Returns true when the URL is blocked or replaced by its
                                // canonical form. Either way the WebView drops the original
                                // navigation, and false lets it continue unchanged.
                                return loadUrlIfChanged(view, canonicalUrl, request.url.toString(), eventLogger) {
                                    mainFrameBlocked.value = true
                                }
                            }

                            // This overload gets no frame information, so every URL it sees is
                            // checked as if it were a main-frame navigation.
                            @Deprecated("Legacy API required for API 28 compatibility")
                            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                                val canonicalUrl = MessageDemoUrlCanonicalizer.canonicalize(url)
                                return loadUrlIfChanged(view, canonicalUrl, url, eventLogger) {
                                    mainFrameBlocked.value = true
                                }
                            }

                            // The WebView calls this off the UI thread, so UI work and state
                            // changes for a blocked load are posted to the view rather than done
                            // here.
                            override fun shouldInterceptRequest(
                                view: WebView,
                                request: WebResourceRequest
                            ): WebResourceResponse? {
                                val requestModel = MessageDemoWebRequest(
                                    url = request.url.toString(),
                                    isForMainFrame = request.isForMainFrame,
                                    method = request.method
                                )
                                // Only main-frame requests go through the policy. Subresources get
                                // a fixed Allow decision with `hostAllowed` true.
                                val decision = if (requestModel.isForMainFrame) {
                                    policy.decide(requestModel.url)
                                } else {
                                    MessageDemoWebDecision(
                                        action = MessageDemoWebAction.Allow,
                                        hostAllowed = true,
                                        reason = MessageDemoWebReason.Subresource
                                    )
                                }

                                // Returning null lets the WebView fetch the resource normally.
                                // Both Block and LoadCanonicalUrl reach the 403 path below.
                                if (!request.isForMainFrame || decision.action == MessageDemoWebAction.Allow) {
                                    return null
                                }

                                // Disallowed main-frame loads get an empty 403 response.
                                view.post(MessageDemoWebDecisionTask(decision, view, eventLogger, mainFrameBlocked))
                                return WebResourceResponse(
                                    "text/plain",
                                    "UTF-8",
                                    403,
                                    "Blocked",
                                    mapOf("Cache-Control" to "no-store"),
                                    ByteArrayInputStream(ByteArray(0))
                                )
                            }

                            // Checks the started URL again, which also covers loads that never
                            // passed through `shouldOverrideUrlLoading`.
                            override fun onPageStarted(
                                view: WebView,
                                url: String,
                                favicon: Bitmap?
                            ) {
                                val decision = policy.decide(url)
                                when (decision.action) {
                                    MessageDemoWebAction.Allow -> {
                                        // Clearing the flag here hides the overlay again once an
                                        // allowed page starts after an earlier block.
                                        mainFrameBlocked.value = false
                                        eventLogger.log(decision.toLogEvent(MessageDemoLogStage.Success))
                                    }

                                    MessageDemoWebAction.LoadCanonicalUrl -> {
                                        view.stopLoading()
                                        // `requireNotNull` throws if the policy picks this action
                                        // without supplying a canonical URL.
                                        view.loadUrl(requireNotNull(decision.canonicalUrl))
                                        eventLogger.log(decision.toLogEvent(MessageDemoLogStage.Skip))
                                    }

                                    MessageDemoWebAction.Block -> {
                                        view.stopLoading()
                                        mainFrameBlocked.value = true
                                        eventLogger.log(decision.toLogEvent(MessageDemoLogStage.Skip))
                                    }
                                }
                            }

                            // Only main-frame failures are logged. The overlay is left as it is,
                            // so an error page can still show.
                            override fun onReceivedError(
                                view: WebView,
                                request: WebResourceRequest,
                                error: WebResourceError
                            ) {
                                if (!request.isForMainFrame) return
                                // `hostAllowed` is true exactly when the failed URL still
                                // canonicalizes to a non-null value.
                                val canonicalHost = MessageDemoUrlCanonicalizer.canonicalize(request.url.toString()) != null
                                eventLogger.log(
                                    MessageDemoLogEvent(
                                        area = MessageDemoLogArea.SafeWeb,
                                        stage = MessageDemoLogStage.Failure,
                                        hostAllowed = canonicalHost,
                                        reason = MessageDemoLogReason.WebResourceFailure
                                    )
                                )
                            }
                        }
                        // Smart-cast to non-null, because the null case returned earlier.
                        loadUrl(initialUrl)
                    }
                }
            )

            // Later `Box` children are drawn on top, so this opaque box covers the WebView without
            // removing it, and the page keeps its state underneath.
            if (mainFrameBlocked.value) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color(0xFF111111)),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "无法打开该二维码",
                        color = Color.White.copy(alpha = 0.6f)
                    )
                }
            }
        }
    }
}

/**
 * Maps a policy decision onto a SafeWeb log event, keeping its `hostAllowed` value. Allowed and
 * subresource reasons log no reason. Because this `when` is an expression with no `else`, a new
 * `MessageDemoWebReason` value will not compile until it is mapped here.
 */
internal fun MessageDemoWebDecision.toLogEvent(stage: MessageDemoLogStage): MessageDemoLogEvent {
    return MessageDemoLogEvent(
        area = MessageDemoLogArea.SafeWeb,
        stage = stage,
        hostAllowed = hostAllowed,
        reason = when (reason) {
            MessageDemoWebReason.AllowedTaraHttps,
            MessageDemoWebReason.Subresource -> null

            MessageDemoWebReason.HttpUpgrade -> MessageDemoLogReason.HttpUpgrade
            MessageDemoWebReason.UnsupportedScheme -> MessageDemoLogReason.UnsupportedScheme
            MessageDemoWebReason.NonAllowlistedMainFrame -> MessageDemoLogReason.NonAllowlistedMainFrame
        }
    )
}

/**
 * Blocks the navigation when no canonical URL exists, or reloads the canonical URL when it differs
 * from the requested one. Returns true when the navigation was handled here.
 */
fun loadUrlIfChanged(
    view: WebView,
    canonicalUrl: String?,
    currentUrl: String,
    eventLogger: MessageDemoLogListener,
    markBlocked: () -> Unit
): Boolean {
    when {
        // A URL with no canonical form stops loading, runs the caller's block callback and is
        // logged as a non-allowlisted main frame.
        canonicalUrl == null -> {
            view.stopLoading()
            markBlocked()
            eventLogger.log(
                MessageDemoLogEvent(
                    area = MessageDemoLogArea.SafeWeb,
                    stage = MessageDemoLogStage.Skip,
                    hostAllowed = false,
                    reason = MessageDemoLogReason.NonAllowlistedMainFrame
                )
            )
            return true
        }

        canonicalUrl != currentUrl -> {
            view.loadUrl(canonicalUrl)
            eventLogger.log(
                MessageDemoLogEvent(
                    area = MessageDemoLogArea.SafeWeb,
                    stage = MessageDemoLogStage.Skip,
                    hostAllowed = true,
                    reason = MessageDemoLogReason.HttpUpgrade
                )
            )
            // The block callback is not run in this case, so the overlay keeps its current state
            // while the canonical URL loads.
            return true
        }

        else -> return false
    }
}
