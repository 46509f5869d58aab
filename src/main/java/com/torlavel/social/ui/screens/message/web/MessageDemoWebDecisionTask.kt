/*
 * Runnable that applies a decision to a WebView. A LoadCanonicalUrl decision stops the current
 * load and loads the canonical URL; any other action stops loading and sets the blocked-main-frame
 * flag. Both branches then log the decision at the Skip stage.
 */
package com.torlavel.social.ui.screens.message.web

import android.webkit.WebView
import androidx.compose.runtime.MutableState
import com.torlavel.social.model.message.MessageDemoLogListener
import com.torlavel.social.model.message.MessageDemoLogStage

internal class MessageDemoWebDecisionTask(
    private val decision: MessageDemoWebDecision,
    private val view: WebView,
    private val sink: MessageDemoLogListener,
    private val blockedMainFrameState: MutableState<Boolean>,
    ) : Runnable {
    override fun run() {
        if (decision.action == MessageDemoWebAction.LoadCanonicalUrl) {
            view.stopLoading()
            // MessageDemoWebPolicy.decide always fills canonicalUrl for this action; a null here
            // would throw.
            view.loadUrl(requireNotNull(decision.canonicalUrl))
        } else {
            view.stopLoading()
            blockedMainFrameState.value = true
        }
        sink.log(decision.toLogEvent(MessageDemoLogStage.Skip))
    }
}
