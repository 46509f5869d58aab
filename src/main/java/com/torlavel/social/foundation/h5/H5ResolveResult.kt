/*
 * Closed result type: either a native route destination or a bridge error code, so an exhaustive
 * when needs no else branch.
 */
package com.torlavel.social.foundation.h5

sealed interface H5ResolveResult {
    data class H5ResolvedResult(val destination: H5NativeRouteDestination) : H5ResolveResult {
        override fun toString(): String = "Resolved(destination=$destination)"
    }

    data class H5ErrorResult(val code: H5BridgeErrorCode) : H5ResolveResult {
        override fun toString(): String = "Error(code=$code)"
    }
}
