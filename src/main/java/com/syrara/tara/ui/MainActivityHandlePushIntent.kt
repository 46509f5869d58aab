/*
 * Decides whether an incoming intent may be acted on, then routes it either as a data URI deep
 * link or as legacy push extras. When startup allowance is required it suspends until admission
 * resolves and drops the intent if it is rejected. Otherwise it waits for navigation readiness and
 * drops links other than invite-code pushes while the outcome is a logged-out block. A URI that
 * handleSchemaIntent matches goes to parseSchemaUri, and anything else falls back to building a
 * PushMessage from extras. Handled link state is then cleared through clearDeepLinkExtras or by
 * nulling the intent's data.
 */
package com.syrara.tara.ui

import android.content.Intent
import android.util.Log
import com.torlavel.app_api.entity.PushMessage
import com.torlavel.social.startup.StartupAdmissionBlockReason
import com.torlavel.social.startup.StartupDestination
import com.syrara.tara.manager.DeepLinkLogUtils
import com.syrara.tara.manager.DeepLinkManager
import logging.AppLogger

/**
 * handlePushIntent 的协程主体：等待启动准入后分发 deep link 或推送参数。
 */
internal suspend fun MainActivity.handlePushIntentBody(
    requiresStartupAllowance: Boolean,
    intent: Intent?,
    isLoginInviteCodePush: Boolean,
) {
    if (requiresStartupAllowance) {
        // A false result discards the push: its deep-link extras are cleared and nothing is
        // dispatched.
        val admitted =
            awaitWhileStartupAllowed(
                outcomes = startupAdmissionCoordinator.outcome,
                holder = navigationState,
            )
        if (!admitted) {
            AppLogger.log("MainActivity", "mainActivityDiscardPush reason=startupRejected", level = Log.INFO)
            DeepLinkManager.clearDeepLinkExtras(intent)
            return
        }
    } else {
        navigationState.awaitReady()
        // Invite-code pushes pass through even under a logged-out block; every other link is
        // dropped in that state.
        if (!isLoginInviteCodePush) {
            // The outcome is read once without suspending, so a null, Granted or non-logout
            // Blocked value lets dispatch continue.
            val outcome = startupAdmissionCoordinator.outcome.value
            if (outcome is StartupDestination.Blocked &&
                outcome.reason == StartupAdmissionBlockReason.LOGGED_OUT
            ) {
                AppLogger.log(
                    "MainActivity",
                    "mainActivityDiscardDeepLink reason=loggedOutBeforeDispatch",
                    level = Log.INFO,
                )
                DeepLinkManager.clearDeepLinkExtras(intent)
                return
            }
        }
    }

    AppLogger.log("MainActivity", "mainActivityHandlePushIntent intent=${describeIntent(intent)}", level = Log.INFO)
    // Records only scheme, host, at most 80 path characters and whether a query exists, never the
    // query text itself.
    AppLogger.log(
        "DeepLinkManager",
        "deepLinkIntentReceived hasIntent=${intent != null} hasData=${intent?.data != null} " +
            "data=${intent?.data?.let {
                "scheme=${it.scheme} host=${it.host} " +
                    "path=${it.path?.take(80) ?: "null"} hasQuery=${it.query != null}"
            } ?: "null"} " +
            "hasActionType=${intent?.hasExtra("action_type") == true} " +
            "hasUrl=${intent?.hasExtra("url") == true}",
        level = Log.INFO,
    )
    intent?.let { pushIntent ->
        val data = pushIntent.data
        // Controls cleanup: when true, extras are cleared on each exit of the URI handling; when
        // false, a matched URI only has its data nulled.
        val handlePlatformLink = DeepLinkManager.shouldDeferToPlatform(pushIntent)
        val schemaMatched =
            if (data != null) {
                // A throw from schema matching ends the whole dispatch, so the extras fallback is
                // not tried for this intent.
                try {
                    DeepLinkManager.handleSchemaIntent(data.toString())
                } catch (e: Exception) {
                    AppLogger.log(
                        "DeepLinkManager",
                        "处理 schema 匹配失败 error=${e::class.simpleName}",
                        level = Log.WARN,
                    )
                    if (handlePlatformLink) {
                        DeepLinkManager.clearDeepLinkExtras(pushIntent)
                    }
                    return
                }
            } else {
                false
            }
        // A null data or an unmatched URI skips parsing and falls through to the extras branch
        // below.
        if (schemaMatched && data != null) {
            try {
                DeepLinkManager.parseSchemaUri(DeepLinkManager.shouldDeferToPlatform(pushIntent), data)
            } catch (e: Exception) {
                AppLogger.log(
                    "DeepLinkManager",
                    "处理 schema 跳转失败 error=${e::class.simpleName}",
                    level = Log.WARN,
                )
            } finally {
                // Runs whether or not parsing threw, so a matched URI is consumed even when
                // navigation fails.
                if (handlePlatformLink) {
                    DeepLinkManager.clearDeepLinkExtras(pushIntent)
                } else {
                    pushIntent.data = null
                }
            }
        } else {
            try {
                val actionType = pushIntent.getStringExtra("action_type")
                // Extras without a non-empty action_type are ignored; a missing title or content
                // becomes an empty string in the message.
                if (!actionType.isNullOrEmpty()) {
                    val title = pushIntent.getStringExtra("push_title")
                    val content = pushIntent.getStringExtra("push_content")
                    val chatId = pushIntent.getStringExtra("chat_id")
                    val url = pushIntent.getStringExtra("url")
                    // The chat id is masked with maskSuffix and the url summarised with
                    // describeUri rather than logged raw.
                    AppLogger.log(
                        "DeepLinkManager",
                        "deepLinkIntentLegacyPayload actionType=$actionType " +
                            "hasTitle=${!title.isNullOrEmpty()} hasContent=${!content.isNullOrEmpty()} " +
                            "chatId=${DeepLinkLogUtils.maskSuffix(chatId)} url=${DeepLinkLogUtils.describeUri(url)}",
                        level = Log.INFO,
                    )
                    DeepLinkManager.handlePushMessage(
                        PushMessage(
                            type = actionType ?: "push_refresh_home",
                            title = title ?: "",
                            content = content ?: "",
                            url = url,
                            chatId = chatId,
                        ),
                    )
                }
            } catch (e: Exception) {
                AppLogger.log("DeepLinkManager", "处理推送跳转参数失败", e)
            } finally {
                // Unlike the URI branch, the intent's data is left untouched here when
                // handlePlatformLink is false.
                if (handlePlatformLink) {
                    DeepLinkManager.clearDeepLinkExtras(pushIntent)
                }
            }
        }
    }
}
