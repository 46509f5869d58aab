package com.torlavel.social.data.foundation

/**
 * Returns null when no own QR fixture decision applies.
 */
interface AiTestOwnQrFixtureProvider {
    fun resolve(): AiTestOwnQrFixtureDecision?
}
