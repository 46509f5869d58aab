/*
 * Holds a layout callback that ignores both its index and its image list.
 */
package com.torlavel.social.ui.components.moment

internal val onDiscoverMomentImageGridItemLayout: (Int, List<MomentDecodedImage?>) -> Unit = { _, _ -> }
