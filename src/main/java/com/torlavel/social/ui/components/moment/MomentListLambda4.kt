/*
 * Singleton callback taking an index and a Moment list; invoking it does nothing.
 */
package com.torlavel.social.ui.components.moment

import app.social.model.Moment

internal object MomentListLambda4 : (Int, List<Moment>) -> Unit {
    override fun invoke(index: Int, moments: List<Moment>) {
    }
}
