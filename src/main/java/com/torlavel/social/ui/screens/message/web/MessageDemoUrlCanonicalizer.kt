package com.torlavel.social.ui.screens.message.web

import java.net.URI
import java.util.Locale

internal object MessageDemoUrlCanonicalizer {
    // Accepts only http(s) URLs without user info on the allowed host or its subdomains, rewritten to https.
    fun canonicalize(rawValue: String): String? {
        val raw = rawValue.trim()
        if (raw.isEmpty()) return null

        // Unparseable input yields null rather than throwing.
        val uri = runCatching { URI(raw) }.getOrNull() ?: return null
        val scheme = uri.scheme?.lowercase(Locale.ROOT) ?: return null
        if (scheme != "http" && scheme != "https") return null
        if (uri.rawUserInfo != null) return null

        // Drops a trailing dot so "messaging.example." matches the allowlist.
        val host = uri.host?.lowercase(Locale.ROOT)?.trimEnd('.') ?: return null
        if (host != "messaging.example" && !host.endsWith(".messaging.example")) {
            return null
        }

        return runCatching {
            // The raw parts are parsed back as one string: the multi-argument constructors would
            // quote each '%' again and double-encode the escapes already there.
            URI(
                "https://" + host +
                    (if (uri.port != -1) ":${uri.port}" else "") +
                    uri.rawPath +
                    (uri.rawQuery?.let { "?$it" } ?: "") +
                    (uri.rawFragment?.let { "#$it" } ?: ""),
            ).toASCIIString()
        }.getOrNull()
    }
}
