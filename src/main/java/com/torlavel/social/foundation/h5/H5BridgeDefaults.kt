/*
 * Stateless singleton admission value implementing H5BridgeRequestAdmission without declaring any
 * members.
 */
package com.torlavel.social.foundation.h5

internal object H5BridgeDefaults : H5BridgeRequestAdmission {
}
