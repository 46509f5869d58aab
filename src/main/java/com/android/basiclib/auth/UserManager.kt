/*
 * Holds the process-wide login session: token, user id, user info and a logged-in flag kept in
 * memory and mirrored into the app's preferences DataStore. Every credential change happens under
 * stateLock and raises a revision counter that is published as a StateFlow, while DataStore edits
 * are ordered by loginMutex. At startup the init block reads the stored login once and completes
 * authJob with an InitialLoginSnapshot. Refresh paths first compare a caller's snapshot or account
 * with the current one, so a refresh that finishes after a logout or an account switch is dropped.
 * Logout notifies listeners at once and removes the stored keys later in a background coroutine.
 */
package com.android.basiclib.auth

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.edit
import authlistener.AuthLogoutListener
import com.android.basiclib.auth.model.LoginRespData
import com.android.basiclib.utils.AppContextHolder
import com.android.basiclib.utils.getAppDataStore
import com.google.gson.Gson
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import com.torlavel.auth.bean.UserInfo
import java.util.concurrent.CancellationException

@Suppress("EXPERIMENTAL_API_USAGE")
object UserManager {
    private val gson = Gson()
    /**
     * Iterated through a toList copy when notified, so a listener that adds or removes listeners
     * during a callback does not disturb the loop.
     */
    private val listeners = mutableListOf<AuthLogoutListener>()
    private val stateLock = Any()
    /**
     * Suspending lock around DataStore edits, so a save and a logout's key removal never
     * interleave on disk.
     */
    private val loginMutex = Mutex()
    /**
     * Starts at 0 and only grows through bumpAuthCredentialRevisionLocked; the startup restore
     * itself counts as one change.
     */
    private var credentialRevision: Long = 0L
    private val revisionFlow = MutableStateFlow(credentialRevision)

    // Builds the current credential snapshot under stateLock.
    private val authCredentialSnapshotGuard = SnapshotCommitGate(stateLock) {
        createCredentialSnapshot(
            token = token,
            userId = userId,
            credentialRevision = credentialRevision,
            loggedIn = loggedIn
        )
    }
    /**
     * A StateFlow conflates, so a slow collector may skip intermediate revisions but always ends
     * on the latest; because revisions strictly increase, no change is lost to equality.
     */
    val authCredentialRevision: StateFlow<Long> = revisionFlow.asStateFlow()

    /**
     * Completes once with the restored snapshot; it is cancelled only if the restore is cancelled,
     * and read errors still complete it with LOAD_FAILED so awaiters never hang.
     */
    internal val authJob = CompletableDeferred<InitialLoginSnapshot>()
    /**
     * SupervisorJob keeps one failed child, such as a failed logout write, from cancelling the
     * scope for later launches; IO suits DataStore disk access.
     */
    private val authScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @Volatile
    @JvmStatic
    var token: String? = null

    /**
     * The getter is renamed for Java callers so it does not clash with the explicit getUserId()
     * below.
     */
    @Volatile
    @JvmStatic
    @get:JvmName("currentUserId")
    var userId: String? = null

    /** The logged-in user's id, null while logged out. */
    @JvmStatic
    fun getUserId(): String? = userId

    @Volatile
    var userInfo: UserInfo? = null

    /**
     * The flag alone is not a usable session; isLogin also requires a non-blank token and user id.
     */
    @Volatile
    var loggedIn: Boolean = false

    @JvmStatic
    fun getAuthCredentialSnapshot(): AuthCredentialSnapshot {
        // Holding stateLock lets the four values be read as one consistent set; JVM monitors are
        // reentrant, so the gate taking the same lock again does not deadlock.
        return synchronized(stateLock) {
            authCredentialSnapshotGuard.snapshot()
        } as AuthCredentialSnapshot
    }

    /** The same snapshot, under the name the H5 container uses. */
    @JvmStatic
    fun captureAuthCredentialSnapshot(): AuthCredentialSnapshot = getAuthCredentialSnapshot()

    /**
     * These writes are made under stateLock, so a snapshot taken at the same time sees either all
     * fields cleared or none.
     */
    fun clearLoginData() {
        synchronized(stateLock) {
            token = null
            userId = null
            loggedIn = false
            userInfo = null
            // Bumped inside the lock so the new revision is never seen alongside the old
            // credentials.
            bumpAuthCredentialRevisionLocked()
        }
        // The stored login goes too, so the next start does not restore the session.
        publishLogout()
    }

    /**
     * Clears only when the current snapshot still equals expected; if another change, such as a
     * refresh that raised the revision, came first, it returns false and notifies nobody.
     */
    @JvmStatic
    fun clearLoginDataIfCredentialCurrent(
        expected: AuthCredentialSnapshot.LoggedIn,
    ): Boolean {
        val cleared =
                authCredentialSnapshotGuard.compareAndCommit(
                    expected = expected,
                    commit = {
                    loggedIn = false
                    token = null
                    userId = null
                    bumpAuthCredentialRevisionLocked()
                }
                )
        // A null result means the comparison failed and nothing was committed.
        if (cleared == null) return false
        publishLogout()
        return true
    }

    @JvmStatic
    suspend fun commitRefreshedSessionIfCurrent(
            expected: AuthCredentialSnapshot.LoggedIn,
            loginData: LoginRespData,
    ): AuthCredentialSnapshot.LoggedIn? {
        // A failing createAuthContext becomes null, so invalid login data and a user id other than
        // expected.ownerUserId both end in an IllegalArgumentException; a refresh can therefore
        // never switch accounts.
        val authContext =
                runCatching { createAuthContext(loginData.token, loginData.userInfo.userId) }.getOrNull()
        require(authContext != null && authContext.userId == expected.ownerUserId) {
            "refreshed auth context is invalid"
        }
        return loginMutex.withLock {
            // Checked before touching disk so a stale refresh does not overwrite the stored
            // credentials of a newer session.
            val stillExpected = synchronized(stateLock) { authCredentialSnapshotGuard.snapshot() == expected }
            if (!stillExpected) {
                return@withLock null
            }
            getAppDataStore(AppContextHolder.getContext()).edit { pref ->
                pref[stringPreferencesKey("token")] = authContext.token
                pref[stringPreferencesKey("user_info")] = gson.toJson(loginData.userInfo)
                pref[stringPreferencesKey("user_id")] = authContext.userId
                pref[booleanPreferencesKey("is_login")] = true
            }
            // Compared again for the in-memory commit, because the clear paths change memory
            // without loginMutex and may have run during the edit; in that case null is returned.
            authCredentialSnapshotGuard.compareAndCommit(expected) {
                token = authContext.token
                userId = authContext.userId
                userInfo = loginData.userInfo
                loggedIn = true
                bumpAuthCredentialRevisionLocked()
                // The new snapshot carries the bumped revision, so the caller can pass it as
                // expected on its next refresh.
                createCredentialSnapshot(
                    token = token,
                    userId = userId,
                    credentialRevision = credentialRevision,
                    loggedIn = loggedIn
                ) as AuthCredentialSnapshot.LoggedIn
            }
        }
    }

    /**
     * A weaker check than commitRefreshedSessionIfCurrent: only the account must match, not the
     * revision, and createAuthContext failures propagate to the caller.
     */
    @JvmStatic
    suspend fun saveRefreshedLoginDataForCurrentAccount(loginData: LoginRespData): Boolean {
        val authContext = createAuthContext(loginData.token, loginData.userInfo.userId)
        return loginMutex.withLock {
            // False while logged out or when another user is signed in, for example current user
            // "a" and refreshed data for "b".
            val stillCurrentAccount = synchronized(stateLock) { loggedIn && userId == authContext.userId }
            if (!stillCurrentAccount) return@withLock false
            getAppDataStore(AppContextHolder.getContext()).edit { pref ->
                pref[stringPreferencesKey("token")] = authContext.token
                pref[stringPreferencesKey("user_info")] = gson.toJson(loginData.userInfo)
                pref[stringPreferencesKey("user_id")] = authContext.userId
                pref[booleanPreferencesKey("is_login")] = true
            }
            synchronized(stateLock) {
                token = authContext.token
                userId = authContext.userId
                userInfo = loginData.userInfo
                loggedIn = true
                bumpAuthCredentialRevisionLocked()
            }
            true
        }
    }

    /**
     * Persists and applies unconditionally, replacing whatever session was current.
     */
    suspend fun saveLoginData(data: LoginRespData, isUpdateUserInfo: Boolean) {
        val context = createAuthContext(data.token, data.userInfo.userId)
        loginMutex.withLock {
            getAppDataStore(AppContextHolder.getContext()).edit { pref ->
                pref[stringPreferencesKey("token")] = context.token
                pref[stringPreferencesKey("user_info")] = gson.toJson(data.userInfo)
                pref[stringPreferencesKey("user_id")] = context.userId
                pref[booleanPreferencesKey("is_login")] = true
            }
            synchronized(stateLock) {
                token = context.token
                userId = context.userId
                userInfo = data.userInfo
                loggedIn = true
                bumpAuthCredentialRevisionLocked()
            }
        }
        // Listeners run after loginMutex is released and only for a real login, not for a
        // user-info update.
        if (!isUpdateUserInfo) {
            listeners.toList().forEach { it.onLogin() }
        }
    }

    /**
     * Reads the volatile fields without stateLock, so it can mix values from two updates;
     * getAuthCredentialSnapshot gives a consistent set.
     */
    fun isLogin(): Boolean {
        return loggedIn && !token.isNullOrBlank() && !userId.isNullOrBlank()
    }

    /** Waits for the login state restored at startup (see init). */
    internal suspend fun awaitInitialLoginSnapshot(): InitialLoginSnapshot = authJob.await()

    // Restores the persisted login state once at startup and publishes the result to authJob.
    init {
        // Read on first access to UserManager, so AppContextHolder must already hold a context by
        // then.
        val context = AppContextHolder.getContext()
        authScope.launch {
            // Milliseconds from the monotonic clock, used only as the diagnostics start time.
            val startedAt = System.nanoTime() / 1_000_000
            logInitialLoginDiagnostic(
                stage = "login_snapshot_read",
                result = "start",
                startedAtMillis = startedAt,
            )
            val snapshot =
                    try {
                        val settings = getAppDataStore(context).data.first()
                // Empty stored strings count as absent, as for user_id and user_info below.
                val initialToken =
                        settings[stringPreferencesKey("token")]?.takeIf { it.isNotEmpty() }
                val initialUserId =
                        settings[stringPreferencesKey("user_id")]?.takeIf { it.isNotEmpty() }
                val rawUserInfo =
                        settings[stringPreferencesKey("user_info")]?.takeIf {
                            it.isNotEmpty()
                        }
                // An undecodable user_info is logged and becomes null instead of failing the whole
                // restore.
                val initialUserInfo =
                    rawUserInfo?.let { encoded ->
                        runCatching {
                            gson.fromJson(
                                encoded,
                                UserInfo::class.java
                            )
                        }.onFailure { exception ->
                            logInitialLoginDiagnostic(
                                stage = "login_user_info_decode",
                                result = "failed",
                                startedAtMillis = startedAt,
                                throwable = exception,
                                priority = 5,
                            )
                        }.getOrNull()
                    }
                // A missing flag counts as logged out.
                val initialLoggedIn = settings[booleanPreferencesKey("is_login")] ?: false
                synchronized(stateLock) {
                    token = initialToken
                    userId = initialUserId
                    userInfo = initialUserInfo
                    loggedIn = initialLoggedIn
                    bumpAuthCredentialRevisionLocked()
                    // Built inside the lock from the values just assigned, so the snapshot matches
                    // memory exactly.
                    createInitialLoginSnapshot(token = token, userId = userId, loggedIn = loggedIn)
                }
                            .also { snapshot ->
                                logInitialLoginDiagnostic(
                                    stage = "login_snapshot_read",
                                    result = "success",
                                    startedAtMillis = startedAt,
                                    state = snapshot.state,
                                    hasToken = snapshot.hasToken,
                                    hasUserId = snapshot.hasUserId,
                                )
                            }
                    } catch (e: CancellationException) {
                        logInitialLoginDiagnostic(
                            stage = "login_snapshot_read",
                            result = "cancelled",
                            startedAtMillis = startedAt,
                            throwable = e,
                            priority = 4,
                        )
                        // Cancelling authJob hands awaiters the cancellation instead of leaving
                        // them waiting; rethrowing keeps the coroutine cancelled.
                        authJob.cancel(e)
                        throw e
                    } catch (e: Exception) {
                        // In-memory fields are left as they were, and the snapshot only reports
                        // whether a token and user id are currently present.
                        synchronized(stateLock) {
                            InitialLoginSnapshot(
                                InitialLoginState.LOAD_FAILED,
                                null,
                                hasToken = !token.isNullOrBlank(),
                                hasUserId = !userId.isNullOrBlank(),
                            )
                        }.also { snapshot ->
                            logInitialLoginDiagnostic(
                                stage = "login_snapshot_read",
                                result = "failed",
                                startedAtMillis = startedAt,
                                state = snapshot.state,
                                hasToken = snapshot.hasToken,
                                hasUserId = snapshot.hasUserId,
                                throwable = e,
                                priority = 6,
                            )
                        }
                    }
            authJob.complete(snapshot)
        }
    }

    private fun publishLogout() {
        // Listeners hear of the logout before the stored keys are removed, since the removal runs
        // later in authScope.
        listeners.toList().forEach { it.onLogout() }
        // The removal waits for loginMutex, so a save already in progress finishes first and is
        // then cleared.
        authScope.launch {
            loginMutex.withLock {
                getAppDataStore(AppContextHolder.getContext()).edit { pref ->
                    pref.remove(stringPreferencesKey("token"))
                    pref.remove(stringPreferencesKey("user_info"))
                    pref.remove(stringPreferencesKey("user_id"))
                    pref[booleanPreferencesKey("is_login")] = false
                }
            }
        }
    }

    /**
     * Callers hold stateLock. Each credential change raises the revision by
     * one (for example 4 to 5) and publishes it on authCredentialRevision.
     */
    private fun bumpAuthCredentialRevisionLocked() {
        credentialRevision += 1L
        revisionFlow.value = credentialRevision
    }

}
