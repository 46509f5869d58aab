/*
 * Turns raw stored token, user id and logged-in flag into either an InitialLoginSnapshot
 * classification or an AuthCredentialSnapshot, and writes startup diagnostics. Both builders first
 * treat blank values as missing. createInitialLoginSnapshot calls createAuthContext only in the
 * authenticated case. The logging helper takes clock, pid and sink as parameters so each can be
 * replaced.
 */
package com.android.basiclib.auth

import android.os.Process
import android.util.Log
import logging.AppLogger
import logging.ThrowableFormatter

/**
 * 记录启动诊断日志：stage/result、耗时、pid、布尔状态、异常类型和完整异常链。
 * 日志组装或输出失败时异常被吞掉，不影响调用方。
 */
internal fun logInitialLoginDiagnostic(
    stage: String,
    result: String,
    startedAtMillis: Long,
    state: InitialLoginState? = null,
    hasToken: Boolean? = null,
    hasUserId: Boolean? = null,
    throwable: Throwable? = null,
    priority: Int = Log.INFO,
    nowMs: () -> Long = { System.nanoTime() / 1_000_000L },
    processId: () -> Int = { Process.myPid() },
    sink: (String, Int) -> Unit = { message, priority ->
        AppLogger.log("UserManager", message, level = priority)
    }
) {
    runCatching {
        // Clamped at zero, so a startedAtMillis from a different clock never gives a negative duration.
        val durationMs = (nowMs() - startedAtMillis).coerceAtLeast(0L)
        val pid = processId()
        // Example: stage=restore, result=ok, started 100 ms earlier, state EMPTY gives
        // "startupAdmission stage=restore result=ok durationMs=100 pid=<pid> state=EMPTY". Null
        // optional fields are left out.
        val message = buildString {
            append("startupAdmission stage=").append(stage)
            append(" result=").append(result)
            append(" durationMs=").append(durationMs)
            append(" pid=").append(pid)
            state?.let { append(" state=").append(it.name) }
            hasToken?.let { append(" hasToken=").append(it) }
            hasUserId?.let { append(" hasUserId=").append(it) }
            // The error type stays on the first line, and the formatted cause chain starts on the
            // next line.
            throwable?.let {
                append(" errorType=").append(it.javaClass.name)
                appendLine()
                append(ThrowableFormatter.formatChain(it))
            }
        }
        sink(message, priority)
    }
}

internal fun createInitialLoginSnapshot(
    token: String?,
    userId: String?,
    loggedIn: Boolean
): InitialLoginSnapshot {
    // Blank strings become null so they count as missing.
    val safeToken = token?.takeIf { it.isNotBlank() }
    val safeUserId = userId?.takeIf { it.isNotBlank() }
    val tokenComplete = !safeToken.isNullOrBlank()
    val userIdComplete = !safeUserId.isNullOrBlank()
    // Example: loggedIn true with a token but a blank user id gives INCONSISTENT, and loggedIn
    // false with any non-blank value does too.
    val state = when {
        loggedIn && tokenComplete && userIdComplete -> InitialLoginState.AUTHENTICATED
        !loggedIn && !tokenComplete && !userIdComplete -> InitialLoginState.EMPTY
        else -> InitialLoginState.INCONSISTENT
    }
    // hasToken and hasUserId report presence even when the state is INCONSISTENT.
    return InitialLoginSnapshot(
        state = state,
        authContext = if (state == InitialLoginState.AUTHENTICATED) {
            // checkNotNull cannot fail here because AUTHENTICATED requires both values to be
            // non-blank.
            createAuthContext(checkNotNull(safeToken), checkNotNull(safeUserId))
        } else {
            null
        },
        hasToken = safeToken != null,
        hasUserId = safeUserId != null
    )
}

internal fun createCredentialSnapshot(
    token: String?,
    userId: String?,
    credentialRevision: Long,
    loggedIn: Boolean
): AuthCredentialSnapshot {
    val safeToken = token?.takeIf { it.isNotBlank() }
    // The user id is trimmed and stored trimmed, so " u1 " becomes "u1". The token keeps its
    // surrounding spaces.
    val safeOwnerUserId = userId?.trim()?.takeIf { it.isNotEmpty() }
    // Any missing piece, or loggedIn false, yields LoggedOut with the given revision.
    return if (loggedIn && safeToken != null && safeOwnerUserId != null) {
        AuthCredentialSnapshot.LoggedIn(
            ownerUserId = safeOwnerUserId,
            token = safeToken,
            credentialRevision = credentialRevision
        )
    } else {
        AuthCredentialSnapshot.LoggedOut(credentialRevision = credentialRevision)
    }
}

internal fun createAuthContext(
    token: String,
    userId: String
): RestoredAuthContext {
    // Throws IllegalArgumentException on blank input.
    require(token.isNotBlank()) { "login token must not be blank" }
    require(userId.isNotBlank()) { "login userId must not be blank" }
    return RestoredAuthContext(token, userId)
}
