/*
 * Builds the scanner's identity callback: it asks the controller which identity action applies,
 * then either pops back or opens the identity card carrying the scanner route's profile origin.
 */
package com.torlavel.social.ui

import androidx.navigation.NavHostController

import com.torlavel.social.ui.navigation.QrScannerIdentityNavigationAction
import com.torlavel.social.ui.navigation.QrScannerIdentityTarget
import com.torlavel.social.ui.navigation.QrScannerRoute
import com.torlavel.social.ui.navigation.TaraIdentityCardRoute
import com.torlavel.social.ui.navigation.resolveQrScannerAction

internal fun QrScanIdentityAction(
    navController: NavHostController,
    args: QrScannerRoute
): () -> Unit = {
    val action = navController.resolveQrScannerAction(target = QrScannerIdentityTarget.Identity)
    when (action) {
        // Popping returns to whichever entry sits below the scanner.
        QrScannerIdentityNavigationAction.PopPrevious -> navController.popBackStack()
        QrScannerIdentityNavigationAction.NavigateIdentity ->
            navController.navigate(TaraIdentityCardRoute(origin = args.profileOrigin))
        else -> Unit
    }
}
