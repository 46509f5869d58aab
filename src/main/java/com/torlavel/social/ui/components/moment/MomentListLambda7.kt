/*
 * Singleton callback taking a String id and a Boolean flag; its invoke does nothing.
 */
package com.torlavel.social.ui.components.moment

internal object MomentListLambda7 : (String, Boolean) -> Unit {
    override fun invoke(id: String, checked: Boolean) {
    }
}
