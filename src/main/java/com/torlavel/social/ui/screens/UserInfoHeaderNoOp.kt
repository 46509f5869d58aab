/*
 * Callback that does nothing when invoked, for places that require a no-argument action.
 */
package com.torlavel.social.ui.screens

private object UserInfoHeaderNoOp : () -> Unit {
    override fun invoke() {}
}
