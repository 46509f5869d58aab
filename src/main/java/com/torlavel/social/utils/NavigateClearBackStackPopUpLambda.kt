/*
 * Marks the popUpTo target destination as inclusive, so that destination is also popped from the
 * back stack.
 */
package com.torlavel.social.utils

import androidx.navigation.PopUpToBuilder

object NavigateClearBackStackPopUpLambda : Function1<PopUpToBuilder, Unit> {

    override fun invoke(popUpTo: PopUpToBuilder) {
        popUpTo.inclusive = true
    }
}
