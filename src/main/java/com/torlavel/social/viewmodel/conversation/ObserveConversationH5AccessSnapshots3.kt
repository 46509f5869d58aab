/*
 * On each signal, recomputes the H5 access snapshot, keeping one only if its credential has the
 * same owner as the current logged-in credential, then writes it to the shared reference and
 * passes it to the callback.
 */
package com.torlavel.social.viewmodel.conversation

import com.android.basiclib.auth.AuthCredentialSnapshot
import com.torlavel.social.foundation.h5.H5AccessSnapshot
import com.torlavel.social.foundation.h5.hasSameOwner
import kotlin.jvm.internal.Ref

internal class ObserveConversationH5AccessSnapshots3(
    private val previous: Ref.ObjectRef<H5AccessSnapshot?>,
    private val capture: suspend () -> H5AccessSnapshot?,
    private val currentCredential: () -> AuthCredentialSnapshot.LoggedIn?,
    private val onSnapshot: (H5AccessSnapshot?) -> Unit
) {
    suspend operator fun invoke(signal: Unit) {
        var current = previous.element
        val fresh = capture()
        val owner = currentCredential()
        current = if (owner != null) {
            // A matching fresh snapshot beats the stored one; with no logged-in owner or no match,
            // the result is null.
            fresh?.takeIf { snapshot -> snapshot.credential?.hasSameOwner(owner) == true }
                ?: current?.takeIf { snapshot -> snapshot.credential?.hasSameOwner(owner) == true }
        } else null
        previous.element = current
        onSnapshot(current)
    }
}
