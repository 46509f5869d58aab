/*
 * Sealed outcomes of admitting a bridge request, here only DuplicateRequest.
 */
package com.torlavel.social.foundation.h5

internal sealed interface H5BridgeRequestAdmission {
    object DuplicateRequest : H5BridgeRequestAdmission
}
