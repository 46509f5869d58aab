/*
 * Lists what a system back press can act on: share panel, web history or container.
 */
package com.torlavel.social.ui.screens.h5

internal enum class H5SystemBackAction {
    CloseSharePanel,
    WebHistory,
    CloseContainer
}
