/*
 * Wraps a coordinator's commitExit as a no-argument function returning its Boolean result.
 */
package com.torlavel.social.ui.screens.message.scanner

internal class QrCommitExitReference(
    val receiver: QrInputCoordinator<*>,
) : () -> Boolean {
    override fun invoke(): Boolean = receiver.commitExit()
}
