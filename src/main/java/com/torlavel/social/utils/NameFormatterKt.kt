package com.torlavel.social.utils

/**
 * Normalize social handles by stripping leading "@" / "＠" characters and surrounding whitespace.
 */
fun normalizeHandle(raw: String?): String {
    // Null becomes "". The inner trim lets leading spaces before "@" be removed as well.
    val source = raw.orEmpty().trim()
    return source
        .replace(Regex("^[＠@]+"), "")
        .trim()
}

/**
 * Resolve the handle, falling back when it is blank, and normalize it once.
 */
fun firstNonBlankHandle(handle: String?, fallback: String): String {
    val normalized = normalizeHandle(handle)
    if (normalized.isNotBlank()) return normalized
    val normalizedFallback = normalizeHandle(fallback)
    // A fallback that is only "@" signs normalizes to blank, so the trimmed raw fallback,
    // including the "@", is returned instead.
    return normalizedFallback.ifBlank { fallback.trim() }
}
