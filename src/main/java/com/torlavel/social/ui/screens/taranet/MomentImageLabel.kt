/*
 * Builds an image's accessibility label from its zero-based index, so index 0 is labelled image 1.
 */
package com.torlavel.social.ui.screens.taranet

private val MomentImageLabel: (Int) -> String = { index ->
    "TaraNet moment image ${index + 1}"
}
