/*
 * A zero-argument callback that performs no work and simply returns Unit.
 */
package com.torlavel.social.ui.screens.profile.widget

internal object UserInfoNoopAction4 : Function0<Unit> {
    override fun invoke() = Unit
}
