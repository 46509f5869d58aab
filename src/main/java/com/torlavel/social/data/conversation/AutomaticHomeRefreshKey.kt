/*
 * Private value-equality key pairing an account id with a page size.
 */
package com.torlavel.social.data.conversation

private data class AutomaticHomeRefreshKey(
    val accountId: String,
    val pageSize: Int,
)
