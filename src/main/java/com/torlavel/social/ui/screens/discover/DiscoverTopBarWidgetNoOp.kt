/*
 * A stateless callback that does nothing when invoked, returning Unit.
 */
package com.torlavel.social.ui.screens.discover

private data object DiscoverTopBarWidgetNoOp : () -> Unit {
    override fun invoke() = Unit
}
