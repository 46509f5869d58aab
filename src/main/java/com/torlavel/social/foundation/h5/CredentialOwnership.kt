/*
 * Treats two logged-in credential snapshots as the same owner when their ownerUserId values are
 * equal.
 */
package com.torlavel.social.foundation.h5

import com.android.basiclib.auth.AuthCredentialSnapshot

/** 判断两个凭证是否属于同一个 owner 用户。 */
internal fun AuthCredentialSnapshot.LoggedIn.hasSameOwner(
    other: AuthCredentialSnapshot.LoggedIn,
): Boolean {
    return ownerUserId == other.ownerUserId
}
