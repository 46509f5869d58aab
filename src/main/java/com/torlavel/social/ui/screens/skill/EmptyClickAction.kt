/*
 * A shared click action that does nothing when invoked.
 */
package com.torlavel.social.ui.screens.skill

private object EmptyClickAction : () -> Unit {

    override operator fun invoke() {}
}
