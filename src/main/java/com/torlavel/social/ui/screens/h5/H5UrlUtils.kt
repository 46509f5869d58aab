/*
 * Filters URLs for the H5 container and picks the URL that a page state targets. sameOriginUrl
 * returns trimmed input unless it is blank, accepted by isHttpUrl, or resolves to the base
 * document itself. The private helpers make equivalent port and path spellings compare equal.
 */
package com.torlavel.social.ui.screens.h5

import com.torlavel.social.foundation.h5.isHttpUrl

import java.net.URI

/** H5 container URL helpers. */
internal object H5UrlUtils {
    /**
     * Returns the trimmed [url], or null when it is blank, when [isHttpUrl] accepts it, or when it
     * resolves (with the scheme of [baseUrl]) to the same host, effective port, path, query and
     * fragment as [baseUrl].
     */
    fun sameOriginUrl(url: String?, baseUrl: String): String? {
        val input = url?.trim().takeIf { !it.isNullOrEmpty() } ?: return null
        if (input.isHttpUrl()) return null

        val base = runCatching { URI(baseUrl) }.getOrNull() ?: return input
        // With the base scheme added in front, input without a scheme parses its start as a host,
        // so a path starting with one slash gets no host and is returned.
        val reference = runCatching { URI("${base.scheme}://${input.removePrefix("//")}") }.getOrNull()
            ?: return input
        val baseHost = base.host
        val referenceHost = reference.host
        val sameDocument = when {
            baseHost.isNullOrBlank() || referenceHost.isNullOrBlank() || reference.rawUserInfo != null ->
                false
            !baseHost.equals(referenceHost, ignoreCase = true) ->
                false
            // An explicit 443 on https equals an absent port, and two schemes other than http or
            // https with no port both give -1 and match.
            effectivePort(base) != effectivePort(reference) ->
                false
            // A base path /a/ and a reference path /a both normalize to /a, and an empty path and
            // / both become empty.
            normalizedPath(base.rawPath) != normalizedPath(reference.rawPath) ->
                false
            base.rawQuery != reference.rawQuery || base.rawFragment != reference.rawFragment ->
                false
            else ->
                true
        }
        return if (sameDocument) null else input
    }

    fun targetUrlOf(state: H5PageState): String = when (state) {
        is H5PageState.Loading -> state.targetUrl
        is H5PageState.Ready -> state.currentUrl
        is H5PageState.Error -> state.retryUrl
    }

    private fun effectivePort(uri: URI): Int = when {
        uri.port >= 0 -> uri.port
        uri.scheme.equals("http", ignoreCase = true) -> 80
        uri.scheme.equals("https", ignoreCase = true) -> 443
        else -> -1
    }

    private fun normalizedPath(rawPath: String?): String {
        if (rawPath.isNullOrEmpty() || rawPath == "/") return ""
        return rawPath.removeSuffix("/")
    }
}
