/*
 * Action wrapper that forwards each call to the supplied sheet-opening lambda.
 */
package com.torlavel.social.ui.screens.conversation

internal class OpenSheetAction(
    private val openTaraObservationSheet: () -> Unit
) : () -> Unit {
    override fun invoke() {
        openTaraObservationSheet()
    }
}
