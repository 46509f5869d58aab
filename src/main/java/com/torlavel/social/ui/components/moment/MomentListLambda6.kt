/*
 * Stateless no-argument callback; invoking it has no effect, since its body is empty.
 */
package com.torlavel.social.ui.components.moment

internal object MomentListLambda6 : () -> Unit {
    override fun invoke() {
    }
}
