/*
 * Shared do-nothing callback for the Discover user feed page, returning Unit.
 */
package com.torlavel.social.ui.screens.discover

internal data object DiscoverUserFeedPageNoOp : () -> Unit {
    override fun invoke() = Unit
}
