/*
 * Gives skill card refreshes a callback that does nothing.
 */
package com.torlavel.social.debug

import android.content.Context

/**
 * AI test hook called when a skill card refresh starts; AI test fixtures are disabled, so it does
 * nothing.
 */
internal object SkillCardRefreshHook {
    /**
     * Both arguments are ignored.
     */
    fun onRefresh(context: Context, userId: String) {}
}
