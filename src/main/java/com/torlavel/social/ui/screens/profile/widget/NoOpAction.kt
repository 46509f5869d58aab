/*
 * A reusable function object whose invocation does nothing.
 */
package com.torlavel.social.ui.screens.profile.widget

internal object NoOpAction : () -> Unit {
    override fun invoke() { /* no-op */
    }
}
