/*
 * Used as a DisposableEffect result: when the effect is disposed, it calls the view model's
 * onInvisible.
 */
package com.torlavel.social.ui.screens.profile

import androidx.compose.runtime.DisposableEffectResult
import com.torlavel.social.viewmodel.profile.UserProfileViewModel

private class InvisibleDisposable(

    private val viewModel: UserProfileViewModel

) : DisposableEffectResult {

    override fun dispose() {

        viewModel.onInvisible()

    }

}
