/*
 * Supplies a String function that returns the URL given at construction, unchanged, on every call.
 */
package com.torlavel.social.net

internal class ConstantUrlProvider(
    private val webSocketUrl: String,
) : () -> String {
    override fun invoke(): String {
        return webSocketUrl
    }
}
