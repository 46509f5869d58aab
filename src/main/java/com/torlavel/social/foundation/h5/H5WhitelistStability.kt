/*
 * Singleton implementing H5BridgeRequestAdmission, with no members of its own here.
 */
package com.torlavel.social.foundation.h5

internal object H5WhitelistStability : H5BridgeRequestAdmission
