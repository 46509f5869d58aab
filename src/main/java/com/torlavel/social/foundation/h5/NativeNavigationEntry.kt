/*
 * Pairs an identifier with the kind of native destination it names.
 */
package com.torlavel.social.foundation.h5

data class NativeNavigationEntry(
    val id: String,
    val kind: H5NativeDestinationKind,
)
