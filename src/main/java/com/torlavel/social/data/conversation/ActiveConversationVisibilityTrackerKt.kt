package com.torlavel.social.data.conversation

// Trims the id and treats an empty result as absent.
internal fun normalizedId(id: String?): String? {
    // Example: "  " becomes null, " x " becomes "x".
    val normalized = id?.trim()
    return normalized?.takeIf(String::isNotEmpty)
}
