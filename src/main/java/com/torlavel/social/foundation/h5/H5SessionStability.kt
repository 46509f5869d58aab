/*
 * Singleton implementing H5BridgeRequestAdmission, declaring no members of its own.
 */
package com.torlavel.social.foundation.h5

internal object H5SessionStability : H5BridgeRequestAdmission
