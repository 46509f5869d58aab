/*
 * Describes one web request by its URL, its main-frame flag and its HTTP method.
 */
package com.torlavel.social.ui.screens.message.web

internal data class MessageDemoWebRequest(
    val url: String,
    val isForMainFrame: Boolean,
    val method: String,
)
