/*
 * Maps an index to a key by passing it and items[index] to the supplied key function.
 */
package com.torlavel.social.ui.screens

import com.torlavel.social.viewmodel.status.MomentMentionCandidate

internal class ItemsIndexedKey(
    private val key: (Int, MomentMentionCandidate) -> Any,
    private val items: List<MomentMentionCandidate>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
