/*
 * Result of one policy check; MessageDemoWebPolicy.decide sets canonicalUrl unless the action is
 * Block.
 */
package com.torlavel.social.ui.screens.message.web

internal data class MessageDemoWebDecision(
    val action: MessageDemoWebAction,
    val canonicalUrl: String? = null,
    val hostAllowed: Boolean,
    val reason: MessageDemoWebReason,
)
