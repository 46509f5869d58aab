/*
 * Pairs a normalized query with a Long token; data-class equality compares both.
 */
package com.torlavel.social.viewmodel.search

data class SearchTaraRequest(
    val normalizedQuery: String,
    val token: Long,
)
