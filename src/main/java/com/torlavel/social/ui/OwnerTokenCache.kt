/*
 * Caches one token per owner and page, matching owners by identity, and reuses a cached token only
 * while the supplied check accepts it.
 */
package com.torlavel.social.ui

import java.util.IdentityHashMap

class OwnerTokenCache<Owner : Any, Page : Any, Token : Any> {
    @JvmField
    val entriesByOwner = IdentityHashMap<Owner, MutableMap<Page, Token>>()

    @Synchronized
    fun getOrCreate(
        owner: Owner,
        page: Page,
        isReusable: (Token) -> Boolean,
        create: () -> Token?
    ): Token? {
        val existing = entriesByOwner[owner]?.get(page)
        if (existing != null && isReusable(existing)) {
            return existing
        }
        // The stale token is dropped before create runs, so a null from create leaves no entry for
        // that page.
        entriesByOwner[owner]?.remove(page)
        val token = create() ?: return null
        entriesByOwner.getOrPut(owner) { mutableMapOf() }[page] = token
        return token
    }
}
