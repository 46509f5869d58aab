package com.torlavel.social.foundation.h5

/** The half-open [start, endExclusive) UTF-16 span and the exact linkified substring. */
data class H5TextLinkMatch(
    val start: Int,
    val endExclusive: Int,
    val url: String,
)
