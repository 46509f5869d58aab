package com.torlavel.social.ui.screens.h5

/** The bootstrap script has been installed with [bootstrapNonce]. */
data class BootstrapInstalled(val bootstrapNonce: String) {
    /**
     * Prints as "Installed(...)" rather than the class name.
     */
    override fun toString(): String = "Installed(bootstrapNonce=$bootstrapNonce)"
}
