package com.torlavel.social.data

/** Paging cursor and whether more pages follow. */
data class TaraObservationPageMetadata(
    val cursor: String,
    val hasMore: Boolean,
)
