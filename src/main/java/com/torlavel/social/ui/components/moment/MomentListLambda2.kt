/*
 * Singleton Moment callback; its invoke has an empty body, so calls have no effect.
 */
package com.torlavel.social.ui.components.moment

import app.social.model.Moment

internal object MomentListLambda2 : (Moment) -> Unit {
    override fun invoke(moment: Moment) {
    }
}
