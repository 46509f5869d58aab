/*
 * Shared no-argument callback; invoking it has no effect and returns Unit.
 */
package com.torlavel.social.ui.components.moment

internal object MomentButtonClick : () -> Unit {
    override fun invoke() = Unit
}
