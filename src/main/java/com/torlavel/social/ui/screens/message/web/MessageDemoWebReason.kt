/*
 * Why a decision was reached; MessageDemoWebPolicy.decide chooses it from the scheme and the
 * canonical match.
 */
package com.torlavel.social.ui.screens.message.web

internal enum class MessageDemoWebReason {
    AllowedTaraHttps,
    HttpUpgrade,
    NonAllowlistedMainFrame,
    UnsupportedScheme,
    Subresource,
}
