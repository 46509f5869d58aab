package com.torlavel.social.ui.screens.onboarding

import app.social.model.ImageSource

// Content type for itemsIndexed: every item uses the default (null) type
class ItemsIndexedContentTypeLambda(
    private val items: List<ImageSource>,
) : (Int) -> Any? {
    /**
     * Indexing still throws for an index outside items, even though the result is discarded.
     */
    override fun invoke(it: Int): Any? {
        items[it]
        return null
    }
}
