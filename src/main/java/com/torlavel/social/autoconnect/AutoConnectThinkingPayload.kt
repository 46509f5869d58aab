/*
 * Thinking text plus a flag telling whether that text was generated.
 */
package com.torlavel.social.autoconnect

data class AutoConnectThinkingPayload(
    val thinkingText: String,
    val isGenerated: Boolean,
)
