/*
 * Tells whether a page gets full content. It is true for the five non-Offscreen roles that
 * PagerPageRoleProvider returns and false for any other role.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.State

internal class FullPagerPageContentCheck(
    private val pageRole: State<DiscoverPagerPageRole>
) : () -> Boolean {
    override fun invoke(): Boolean {
        // The role is read once, so every comparison sees the same value.
        val role = pageRole.value
        return role == DiscoverPagerPageRole.Current
            || role == DiscoverPagerPageRole.Target
            || role == DiscoverPagerPageRole.Settled
            || role == DiscoverPagerPageRole.Prewarm
            || role == DiscoverPagerPageRole.Visible
    }
}
