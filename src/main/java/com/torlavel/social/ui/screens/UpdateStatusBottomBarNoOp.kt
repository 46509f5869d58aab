/*
 * Visibility callback that ignores its Boolean argument and does nothing.
 */
package com.torlavel.social.ui.screens

internal object UpdateStatusBottomBarNoOp : (Boolean) -> Unit {
    override fun invoke(unnamed: Boolean) {
    }
}
