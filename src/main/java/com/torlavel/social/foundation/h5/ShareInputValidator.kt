/*
 * Checks a web page's share request JSON and turns it into an activity-page share payload or a
 * failure code. parseShareRequest checks login and snapshot ownership first. It then enforces the
 * exact key set and each field's length and control-character limits, and rejects text that
 * reveals the credential, raw or URL-decoded. The share URL must pass sanitizeUrl and the
 * snapshot's committed HTTPS link rules. The request's image URL is only checked; the payload
 * image comes from the launching activity page's cover.
 */
package com.torlavel.social.foundation.h5

import com.android.basiclib.auth.AuthCredentialSnapshot
import java.net.URI
import java.net.URLDecoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

internal object ShareInputValidator {
    /**
     * Optional keys may be left out, but any key outside allKeys rejects the whole request.
     */
    private val requiredKeys = setOf("activityId", "title", "url")
    private val allKeys = requiredKeys + setOf("description", "imageUrl")
    private val ipv4 = "(?:\\d{1,3}\\.){3}\\d{1,3}".toRegex()

    fun parseShareRequest(
        input: JsonObject,
        snapshot: H5AccessSnapshot?,
        credential: AuthCredentialSnapshot,
        launchShareSnapshot: H5Destination,
    ): H5NativeRouteResult {
        val credential = credential as? AuthCredentialSnapshot.LoggedIn
            ?: return H5NativeRouteResult.Failure(H5BridgeErrorCode.NotLoggedIn)
        // A missing snapshot or one made for another owner means the bridge no longer belongs to
        // this login.
        if (snapshot == null || !snapshot.credential.hasSameOwner(credential)) {
            return H5NativeRouteResult.Failure(H5BridgeErrorCode.BridgeRevoked)
        }
        // Example: a request with activityId, title, url and extra has every required key but
        // fails the allKeys check.
        if (!requiredKeys.all { it in input } || !allKeys.containsAll(input.keys)) {
            return H5NativeRouteResult.Failure(H5BridgeErrorCode.InvalidParams)
        }

        val activityId = input.stringField("activityId").activityId()
            ?: return H5NativeRouteResult.Failure(H5BridgeErrorCode.InvalidParams)
        val title = input.stringField("title").text(512, requireNonEmpty = true)
            ?: return H5NativeRouteResult.Failure(H5BridgeErrorCode.InvalidParams)
        // Unlike title, the URL is not trimmed: surrounding whitespace rejects it outright.
        val rawUrl = input.stringField("url")?.takeIf { it == it.trim() && it.length <= 4096 }
            ?: return H5NativeRouteResult.Failure(H5BridgeErrorCode.InvalidParams)
        val descriptionLiteral = if ("description" in input) input.stringField("description") else null
        // The key is present but not a JSON string, such as a number or null.
        if ("description" in input && descriptionLiteral == null) return H5NativeRouteResult.Failure(H5BridgeErrorCode.InvalidParams)
        val normalizedDescription = descriptionLiteral?.text(2048)
        if (descriptionLiteral != null && normalizedDescription == null) {
            return H5NativeRouteResult.Failure(H5BridgeErrorCode.InvalidParams)
        }
        val rawImageUrl = if ("imageUrl" in input) {
            input.stringField("imageUrl")?.takeIf { it.length <= 4096 }
                ?: return H5NativeRouteResult.Failure(H5BridgeErrorCode.InvalidParams)
        } else null
        // The untrimmed description literal and the raw image URL are scanned, not their
        // normalized forms.
        val strings = buildList {
            add(activityId)
            add(title)
            descriptionLiteral?.let(::add)
            rawImageUrl?.let(::add)
        }
        if (strings.any { it.containsCredential(credential) }) {
            return H5NativeRouteResult.Failure(H5BridgeErrorCode.InvalidParams)
        }
        // The URL must pass both checks, but the payload keeps rawUrl unchanged.
        val grant = sanitizeUrl(rawUrl, credential) != null && snapshot.rules.isHttpsLinkCommitted(rawUrl)
        if (!grant) return H5NativeRouteResult.Failure(H5BridgeErrorCode.UrlNotAllowed)
        // Any other destination kind yields no source, so sanitizeUrl gets null and the payload
        // has no image.
        val source = launchShareSnapshot as? H5Destination.ActivityPage
        return H5NativeRouteResult.Success(
            H5SharePayload.H5ActivityPagePayload(
                activityId = activityId,
                url = rawUrl,
                title = title,
                description = normalizedDescription,
                approvedImageUrl = sanitizeUrl(source?.coverUrl, credential),
            ),
        )
    }

    fun sanitizeUrl(value: String?, credential: AuthCredentialSnapshot.LoggedIn): String? {
        // Leading or trailing whitespace, or more than 4096 characters, rejects the value instead
        // of trimming it.
        if (value == null || value != value.trim() || value.length > 4096) return null
        if (value.any(Char::isISOControl)) return null
        val uri = runCatching { URI(value) }.getOrNull() ?: return null
        val host = uri.host ?: return null
        // Port -1 means none was given, so only a missing port or 443 passes. A host with ':'
        // (IPv6) or a dotted-quad IPv4 host is refused, and so is any user-info part.
        if (!uri.scheme.equals("https", ignoreCase = true) || uri.rawUserInfo != null || uri.port != -1 && uri.port != 443 ||
            host.contains(':') || ipv4.matches(host) || value.containsCredential(credential)
        ) return null
        return value
    }

    fun normalizeNonCredentialText(value: String, credentials: Collection<AuthCredentialSnapshot.LoggedIn>): String? =
        value.text(512)?.takeIf { text -> credentials.none { text.containsCredential(it) } }

    /**
     * Blank, padded, over 512 characters or holding control characters gives null; otherwise the
     * id is returned unchanged.
     */
    private fun String?.activityId(): String? =
        if (isNullOrBlank() || this != this.trim() || length > 512 || any(Char::isISOControl)) null else this

    private fun String?.text(maxLength: Int, requireNonEmpty: Boolean = false): String? {
        // The value is trimmed first, so the length limit applies to the trimmed text.
        val value = this?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        if (value.length > maxLength || value.any(Char::isISOControl)) return null
        return value.takeIf { !requireNonEmpty || it.isNotEmpty() }
    }

    private fun JsonObject.stringField(name: String): String? =
        (this[name] as? JsonPrimitive)?.takeIf(JsonPrimitive::isString)?.content

    /**
     * The check runs on every decoded layer, so "%2541" is checked as itself, then as "%41", then
     * as "A".
     */
    private fun String.containsCredential(credential: AuthCredentialSnapshot.LoggedIn): Boolean =
        repeatedlyDecodedValues().any { value ->
            value.contains("authorization", ignoreCase = true) ||
                value.contains(credential.token) ||
                value.contains(credential.ownerUserId)
        }

    // The value itself, then each URL-decoded form until decoding stops changing it.
    private fun String.repeatedlyDecodedValues(): Sequence<String> = sequence {
        var current = this@repeatedlyDecodedValues
        yield(current)
        while (true) {
            // A malformed escape makes URLDecoder throw, which ends the sequence at the last good
            // form.
            val decoded = runCatching { URLDecoder.decode(current, "UTF-8") }.getOrNull() ?: break
            if (decoded == current) break
            current = decoded
            yield(current)
        }
    }
}
