/*
 * An action that returns Unit and has no effect when invoked.
 */
package com.torlavel.social.ui.screens.imagedetail

internal object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
