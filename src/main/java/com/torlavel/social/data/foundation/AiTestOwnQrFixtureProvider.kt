/*
 * Functional interface that yields an own QR fixture decision or null.
 */
package com.torlavel.social.data.foundation

fun interface AiTestOwnQrFixtureProvider {
    fun resolve(): AiTestOwnQrFixtureDecision?
}
