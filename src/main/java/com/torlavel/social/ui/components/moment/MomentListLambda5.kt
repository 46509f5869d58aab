/*
 * Singleton no-argument callback whose invoke has an empty body, so calling it does nothing.
 */
package com.torlavel.social.ui.components.moment

internal object MomentListLambda5 : () -> Unit {
    override fun invoke() {
    }
}
