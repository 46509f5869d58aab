/*
 * Configures a popUpTo call so that the target destination itself is removed too.
 */
package com.torlavel.social.ui.screens.skill

import androidx.navigation.PopUpToBuilder

internal object PopUpToInclusive : (PopUpToBuilder) -> Unit {
    override fun invoke(popUpToBuilder: PopUpToBuilder) {
        popUpToBuilder.inclusive = true
    }
}
