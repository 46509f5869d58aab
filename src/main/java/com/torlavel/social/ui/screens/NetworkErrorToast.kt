/*
 * A no-argument callback that shows a toast holding the network_error string, read from the held
 * context.
 */
package com.torlavel.social.ui.screens

import android.content.Context
import com.torlavel.social.R
import com.torlavel.social.viewmodel.interaction.InteractionUiHelper

internal class NetworkErrorToast(
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        InteractionUiHelper.showToast(context, context.getString(R.string.network_error))
    }
}
