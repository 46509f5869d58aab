/*
 * Carries the user id resolved for a query, tagged with a request token.
 */
package com.torlavel.social.viewmodel.search

data class SearchTaraResolvedUser(
    val resolvedQuery: String,
    val requestToken: Long,
    val userId: String,
)

typealias SearchResolvedUser = SearchTaraResolvedUser
