/*
 * Checks URL strings against scheme and host rules, and builds the link and bridge rule set from
 * the framework config response. The same builder also derives a SHA-256 fingerprint of the raw
 * rules, hashing the link list first and then the bridge list, so the same config always yields
 * the same fingerprint.
 */
package com.torlavel.social.foundation.h5

import com.torlavel.app_api.entity.GetAppFrameworkConfigResp
import java.net.URI
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets
import java.security.MessageDigest

internal fun String.isHttpUrl(): Boolean = isAllowedUrl(AllowedH5Schemes.HttpAndHttps)

internal fun String.isAllowedUrl(schemes: AllowedH5Schemes): Boolean {
    // Strings over 4096 characters fail before parsing, and so does any string that URI can't
    // parse or that has no host.
    if (length > 4096) return false
    val uri = runCatching { URI(this) }.getOrNull() ?: return false
    val host = uri.host ?: return false
    // URI reports -1 when no port is given, so only explicit ports above 65535 fail here.
    if (!schemes.allows(uri.scheme) || host.isBlank() || uri.rawUserInfo != null || uri.port > 65535) {
        return false
    }
    // Hosts written as IPv6 or dotted IPv4 literals are rejected.
    val isIpLiteral =
        if (host.startsWith('[') || host.endsWith(']') || host.contains(':')) {
            true
        } else {
            val labels = host.split('.')
            labels.size == 4 &&
                labels.all { label ->
                    label.isNotEmpty() &&
                        label.all { it.isDigit() } &&
                        label.toIntOrNull()?.let { it in 0..255 } == true
                }
        }
    return !isIpLiteral
}

private fun MessageDigest.updateDigest(
    namespace: String,
    rules: List<String>?,
) {
    // Each list is written as its namespace, a 4-byte big-endian count, and then each rule
    // prefixed by its UTF-8 byte length, so ["ab"] and ["a","b"] hash differently; a null list
    // hashes like an empty one.
    val effectiveRules = rules.orEmpty()
    update(namespace.toByteArray(StandardCharsets.UTF_8))
    update(ByteBuffer.allocate(Int.SIZE_BYTES).putInt(effectiveRules.size).array())
    effectiveRules.forEach { rule ->
        val ruleBytes = rule.toByteArray(StandardCharsets.UTF_8)
        update(ByteBuffer.allocate(Int.SIZE_BYTES).putInt(ruleBytes.size).array())
        update(ruleBytes)
    }
}

internal fun GetAppFrameworkConfigResp.toH5LinkMatcher(): H5LinkRuleSet {
    val rawLinkRules = h5LinkWhitelistRegexes.orEmpty()
    val rawBridgeRules = h5BridgeWhitelistRegexes.orEmpty()
    val digest = MessageDigest.getInstance("SHA-256")
    digest.updateDigest("link", rawLinkRules)
    digest.updateDigest("bridge", rawBridgeRules)
    val ruleFingerprint =
        digest.digest().joinToString(separator = "") { byte ->
            val value = byte.toInt() and 0xFF
            "0123456789abcdef"[value ushr 4].toString() +
                "0123456789abcdef"[value and 0x0F].toString()
        }
    // Link entries are compiled with java.util.regex into httpRules, while bridge entries are
    // compiled with RE2/J into httpsRules.
    return H5LinkRuleSet(
        httpRules = UrlWhitelistRules.from(rawLinkRules),
        httpsRules = H5LinkRules.from(rawBridgeRules),
        fingerprint = H5AccessRuleFingerprint(ruleFingerprint),
    )
}

/** Compiles each non-blank RE2/J entry; an entry that doesn't compile is dropped. */
internal fun H5LinkRules.Companion.from(entries: List<String>): H5LinkRules =
    H5LinkRules(entries.filter { it.isNotBlank() }.mapNotNull { runCatching { com.google.re2j.Pattern.compile(it) }.getOrNull() })
