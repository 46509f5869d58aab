/*
 * Pairs a destination kind with an untyped route object for native navigation.
 */
package com.torlavel.social.foundation.h5

data class H5NativeRouteDestination(
    val kind: H5NativeDestinationKind,
    val route: Any,
)
