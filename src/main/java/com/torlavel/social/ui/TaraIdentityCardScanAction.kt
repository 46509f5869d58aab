/*
 * A no-argument callback that leads from the identity card screen to the QR scanner. It asks
 * resolveQrScannerAction how to reach the Scanner target. On PopPrevious it pops the back stack,
 * on NavigateScanner it pushes a new QrScannerRoute, and any other result does nothing.
 */
package com.torlavel.social.ui

import androidx.navigation.NavHostController
import com.torlavel.social.ui.navigation.QrScannerIdentityNavigationAction
import com.torlavel.social.ui.navigation.QrScannerIdentityTarget
import com.torlavel.social.ui.navigation.QrScannerRoute
import com.torlavel.social.ui.navigation.TaraIdentityCardRoute
import com.torlavel.social.ui.navigation.resolveQrScannerAction

class TaraIdentityCardScanAction(
    private val navController: NavHostController,
    private val args: TaraIdentityCardRoute,
) : () -> Unit {
    override fun invoke() {
        when (navController.resolveQrScannerAction(QrScannerIdentityTarget.Scanner)) {
            QrScannerIdentityNavigationAction.PopPrevious -> navController.popBackStack()
            QrScannerIdentityNavigationAction.NavigateScanner -> {
                // Passing the card route's origin keeps the scanner in the same profile flow.
                navController.navigate(QrScannerRoute(profileOrigin = args.origin))
            }

            else -> Unit
        }
    }
}
