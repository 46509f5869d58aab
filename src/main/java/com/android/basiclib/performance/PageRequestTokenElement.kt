/*
 * Installs this element's PageRequestToken into CURRENT_PAGE_REQUEST while the coroutine runs on a
 * thread. It then puts back whatever value that thread held before.
 */
package com.android.basiclib.performance

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

internal class PageRequestTokenElement(
    private val token: PageRequestToken?,
) : AbstractCoroutineContextElement(PageRequestTokenElement),
    ThreadContextElement<PageRequestToken?> {
    companion object Key : CoroutineContext.Key<PageRequestTokenElement>

    override fun updateThreadContext(context: CoroutineContext): PageRequestToken? {
        val previous = CURRENT_PAGE_REQUEST.get()
        /**
         * A null token clears the entry rather than storing null.
         */
        if (token == null) CURRENT_PAGE_REQUEST.remove() else CURRENT_PAGE_REQUEST.set(token)
        return previous
    }

    override fun restoreThreadContext(context: CoroutineContext, oldState: PageRequestToken?) {
        // A null previous value means the thread had no token, so the entry is removed.
        if (oldState == null) CURRENT_PAGE_REQUEST.remove() else CURRENT_PAGE_REQUEST.set(oldState)
    }
}
