package com.torlavel.social.ui.screens

import com.torlavel.social.viewmodel.status.MomentMentionCandidate

internal class ItemsIndexedContentType(
    private val items: List<MomentMentionCandidate>
) : (Int) -> Any? {
    // Items share no content type; the lookup only checks the index.
    override fun invoke(index: Int): Any? {
        // Indexing still throws for an out-of-range index before null is returned.
        items[index]
        return null
    }
}
