package com.torlavel.social.performance

import com.android.basiclib.performance.withPageRequest

/**
 * Runs [block] as a network request of the page that [token] belongs to, so its network and parse
 * time count towards that page's open trace; without a token it runs untraced.
 */
suspend fun <T> withPageNetwork(
    token: PagePerformanceToken?,
    context: PerformanceNetworkContext,
    block: suspend () -> T,
): T = if (token == null) block() else withPageRequest(token.requestToken, block)
