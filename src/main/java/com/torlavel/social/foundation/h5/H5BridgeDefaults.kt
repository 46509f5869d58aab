package com.torlavel.social.foundation.h5

/**
 * Declares no members.
 */
object H5BridgeDefaults {
}
