/*
 * Outcomes of a policy check: let the load proceed, reload at the canonical URL, or stop it.
 */
package com.torlavel.social.ui.screens.message.web

internal enum class MessageDemoWebAction {
    Allow,
    LoadCanonicalUrl,
    Block,
}
