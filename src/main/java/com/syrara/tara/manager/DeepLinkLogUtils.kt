/*
 * Builds short log strings for deep-link handling: a masked identifier, a name for a parsed route,
 * or a URI summary that leaves out query values.
 */
package com.syrara.tara.manager

import android.net.Uri

object DeepLinkLogUtils {

    /**
     * Keeps only the last six characters behind a *** prefix, so "abcdefgh" becomes "***cdefgh";
     * strings of six or fewer characters appear whole after the prefix.
     */
    fun maskSuffix(value: String?): String {
        return value?.takeLast(6)?.let { "***$it" } ?: "null"
    }

    /**
     * The when has no else branch, so each new route type needs a branch here before this
     * compiles.
     */
    fun describeTarget(target: DeepLinkParser.DeepLinkRoute?): String =
        when (target) {
            is DeepLinkParser.DeepLinkRoute.ConversationRoute -> "Conversation"
            is DeepLinkParser.DeepLinkRoute.MessageBoxRoute -> "Box"
            DeepLinkParser.DeepLinkRoute.TaraMessageRoute -> "LegacyMessageTara"
            DeepLinkParser.DeepLinkRoute.TaraAssistantRoute -> "LegacyMessageTaraAssistant"
            DeepLinkParser.DeepLinkRoute.UserRecommendRoute -> "UserRecommend"
            DeepLinkParser.DeepLinkRoute.MomentRoute -> "ActionMoment"
            DeepLinkParser.DeepLinkRoute.DramaObservationRoute -> "Observation"
            is DeepLinkParser.DeepLinkRoute.LoginInviteCodeRoute -> "LoginInviteCode"
            null -> "null"
        }

    fun describeUri(rawUri: String?): String {
        if (rawUri.isNullOrBlank()) return "null"
        val uri = runCatching { Uri.parse(rawUri) }.getOrNull() ?: return "invalid"
        val scheme = uri.scheme ?: "null"
        val host = uri.host ?: "null"
        val path = uri.path?.take(80) ?: "null"
        // Only whether a query exists is logged, never its contents.
        val hasQuery = uri.query != null
        return "scheme=$scheme host=$host path=$path hasQuery=$hasQuery"
    }
}
