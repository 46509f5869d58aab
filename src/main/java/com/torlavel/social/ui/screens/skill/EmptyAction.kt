/*
 * A shared no-argument callback that does nothing when invoked.
 */
package com.torlavel.social.ui.screens.skill

internal object EmptyAction : () -> Unit {
    override fun invoke() {
    }
}
