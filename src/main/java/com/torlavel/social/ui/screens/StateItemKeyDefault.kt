/*
 * Key function that gives no key for any MomentState.
 */
package com.torlavel.social.ui.screens

import app.social.model.MomentState

object StateItemKeyDefault : Function1<MomentState, Any?> {
    override fun invoke(it: MomentState): Any? = null
}
