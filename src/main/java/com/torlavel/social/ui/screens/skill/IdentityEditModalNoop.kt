/*
 * A single shared callback that does nothing when invoked.
 */
package com.torlavel.social.ui.screens.skill

private object IdentityEditModalNoop : () -> Unit {
    override fun invoke() = Unit
}
