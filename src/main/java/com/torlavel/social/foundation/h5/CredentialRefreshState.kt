/*
 * Models a refresh result as Refreshed, which carries the new logged-in credential, or as the
 * payload-free Idle or Failed singletons.
 */
package com.torlavel.social.foundation.h5

import com.android.basiclib.auth.AuthCredentialSnapshot

/** 凭证刷新的结果状态。 */
internal sealed interface CredentialRefreshState {
    data class Refreshed(val credential: AuthCredentialSnapshot.LoggedIn) : CredentialRefreshState

    object Idle : CredentialRefreshState

    object Failed : CredentialRefreshState
}
