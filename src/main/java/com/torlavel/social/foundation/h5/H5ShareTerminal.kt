/*
 * Lists the four end states a share can reach.
 */
package com.torlavel.social.foundation.h5

enum class H5ShareTerminal {
    Success,
    Failed,
    Cancelled,
    Revoked,
}
