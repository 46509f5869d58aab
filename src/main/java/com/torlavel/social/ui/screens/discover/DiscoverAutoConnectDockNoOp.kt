/*
 * Empty callback object; invoking it has no effect where a () -> Unit is required.
 */
package com.torlavel.social.ui.screens.discover

private object DiscoverAutoConnectDockNoOp : () -> Unit {
    override fun invoke() {
    }
}
