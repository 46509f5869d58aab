/*
 * Do-nothing String callback; the idPage argument is accepted and ignored.
 */
package com.torlavel.social.ui.screens.discover

internal data object DiscoverUserFeedPageStringNoOp : (String) -> Unit {
    override fun invoke(idPage: String) = Unit
}
