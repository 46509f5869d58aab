/*
 * Lists six roles for a discover pager page; the roles carry no data of their own.
 */
package com.torlavel.social.ui.screens

internal enum class DiscoverPagerPageRole {
    Current,
    Target,
    Settled,
    Prewarm,
    Visible,
    Offscreen
}
