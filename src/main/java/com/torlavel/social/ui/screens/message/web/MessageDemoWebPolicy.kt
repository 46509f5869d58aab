/*
 * Decides what happens to a URL by running it through MessageDemoUrlCanonicalizer: rejected URLs
 * are blocked and classed by scheme, and accepted ones are either allowed or reloaded at their
 * canonical form.
 */
package com.torlavel.social.ui.screens.message.web

import java.net.URI
import java.util.Locale

internal object MessageDemoWebPolicy {
    fun decide(url: String): MessageDemoWebDecision {
        val canonical = MessageDemoUrlCanonicalizer.canonicalize(url)
        if (canonical == null) {
            // The URL is parsed again only to pick a reason; an unparsable URL yields a null
            // scheme and counts as UnsupportedScheme.
            val scheme = runCatching {
                URI(url.trim()).scheme?.lowercase(Locale.ROOT)
            }.getOrNull()

            return MessageDemoWebDecision(
                action = MessageDemoWebAction.Block,
                canonicalUrl = null,
                hostAllowed = false,
                reason = if (scheme == "http" || scheme == "https") {
                    MessageDemoWebReason.NonAllowlistedMainFrame
                } else {
                    MessageDemoWebReason.UnsupportedScheme
                },
            )
        }

        return MessageDemoWebDecision(
            action = if (canonical == url) MessageDemoWebAction.Allow else MessageDemoWebAction.LoadCanonicalUrl,
            canonicalUrl = canonical,
            hostAllowed = true,
            reason = if (canonical == url) {
                MessageDemoWebReason.AllowedTaraHttps
            } else {
                MessageDemoWebReason.HttpUpgrade
            },
        )
    }
}
