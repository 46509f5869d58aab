/*
 * Outcome of an H5 publish: the new entry id, or a bridge error code.
 */
package com.torlavel.social.foundation.h5

public sealed interface H5PublishResult {
    public data class Published(val entryId: String) : H5PublishResult

    public data class Error(val code: H5BridgeErrorCode) : H5PublishResult
}
