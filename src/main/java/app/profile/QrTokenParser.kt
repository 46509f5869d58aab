/*
 * Extracts the qr_token query value from a scanned https link whose host is the expected domain or
 * one of its subdomains, returning null when any check fails.
 */
package app.profile

import java.net.URI
import java.net.URLDecoder
import kotlin.text.Charsets

object QrTokenParser {
    fun parseQrToken(rawValue: String): String? {
        if (rawValue.length > 4096) return null
        val uri = runCatching { URI(rawValue) }.getOrNull() ?: return null
        if (uri.scheme?.equals("https", ignoreCase = true) != true) return null
        val host = uri.host ?: return null
        if (!host.equals("social.example", ignoreCase = true) && !host.endsWith(".social.example")) return null
        // Rejects an explicit port, user info, or any authority text beyond the bare host.
        if (uri.rawAuthority?.equals(host, ignoreCase = true) != true || uri.port != -1 || uri.userInfo != null) return null
        if (uri.rawFragment != null) return null

        val queryTokens = uri.rawQuery
            .orEmpty()
            .split('&')
            .flatMap { parameter ->
                val separatorIndex = parameter.indexOf('=')
                val rawName = if (separatorIndex < 0) parameter else parameter.substring(0, separatorIndex)
                // A name that fails to decode becomes null and so never matches.
                if (decodeQueryValue(rawName) != "qr_token") return@flatMap emptyList<String?>()
                listOf(if (separatorIndex < 0) "" else decodeQueryValue(parameter.substring(separatorIndex + 1)))
            }
        // Zero or repeated qr_token parameters give null, and a value that failed to decode is
        // null too.
        val token = queryTokens.singleOrNull() ?: return null
        return token.takeIf { it.isNotBlank() && it.length <= 2048 }
    }

    private fun decodeQueryValue(value: String): String? {
        return runCatching {
            // Keep a literal '+' instead of letting the decoder turn it into a space
            URLDecoder.decode(value.replace("+", "%2B"), Charsets.UTF_8.name())
        }.getOrNull()
    }
}
