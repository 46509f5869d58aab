package com.torlavel.social.ui.screens.message.scanner

import android.net.Uri

/** Commits the exit on the input coordinator. */
internal class ExitRouteReference(
    private val inputCoordinator: QrInputCoordinator<Uri>
) : () -> Boolean {
    /**
     * Returns the coordinator's result, which reports whether the exit was committed.
     */
    override fun invoke(): Boolean = inputCoordinator.commitExit()
}
