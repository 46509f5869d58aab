/*
 * Stores a scroll position as an index and an offset, both zero by default.
 */
package com.torlavel.social.viewmodel.message

data class SearchScrollSnapshot(
    val index: Int = 0,
    val offset: Int = 0,
)
