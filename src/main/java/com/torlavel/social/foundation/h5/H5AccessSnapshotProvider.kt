/*
 * Builds an H5AccessSnapshot that pairs the logged-in credential with the H5 link allowlist
 * derived from the cached app framework config. It returns null when the user is logged out, the
 * config is not cached, or anything throws. The credential is read before and after the config, so
 * a change of owner during the config read discards the snapshot instead of mixing one user's
 * credential with data read under another.
 */
package com.torlavel.social.foundation.h5

import app.router.AppServiceHolder
import com.android.basiclib.auth.AuthCredentialSnapshot
import com.android.basiclib.auth.UserManager
import com.torlavel.app_api.entity.GetAppFrameworkConfigResp
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import java.util.concurrent.CancellationException

/** Refresh order is credential -> config -> credential. */
internal class H5AccessSnapshotProvider(
    private val captureCredential: () -> AuthCredentialSnapshot,
    private val cachedConfigReader: () -> GetAppFrameworkConfigResp?,
    val credentialChanges: Flow<Long> = emptyFlow(),
) {
    constructor() : this(
        captureCredential = UserManager::captureAuthCredentialSnapshot,
        cachedConfigReader = { AppServiceHolder.appService?.getCachedAppFrameworkConfig() },
        credentialChanges = UserManager.authCredentialRevision,
    )

    fun buildSnapshot(): H5AccessSnapshot? {
        return try {
            val beforeConfig = captureCredential() as? AuthCredentialSnapshot.LoggedIn ?: return null
            val config = cachedConfigReader() ?: return null
            val afterConfig = captureCredential() as? AuthCredentialSnapshot.LoggedIn ?: return null
            // If the owner changed between the two credential reads, the pair is inconsistent and
            // no snapshot is built; the later credential is the one kept.
            if (!afterConfig.hasSameOwner(beforeConfig)) return null
            val allowlist = config.toH5LinkMatcher()
            H5AccessSnapshot(
                credential = afterConfig,
                rules = allowlist,
                ruleFingerprint = allowlist.fingerprint,
            )
        } catch (throwable: CancellationException) {
            // Rethrown so that coroutine cancellation is not swallowed by the generic catch below.
            throw throwable
        } catch (throwable: Exception) {
            null
        }
    }
}
