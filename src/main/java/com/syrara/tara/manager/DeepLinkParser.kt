package com.syrara.tara.manager

import java.net.URI
import java.net.URLDecoder

object DeepLinkParser {
    /**
     * Accepts 1 to 128 ASCII letters, digits, underscores or hyphens.
     */
    private val idPattern = Regex("^[A-Za-z0-9_-]{1,128}$")

    fun parse(input: String): DeepLinkRoute? {
        val schemaInput = SchemaInput.parse(input) ?: return null
        // Ids are read by their camelCase name first, then by the snake_case one. The moment like
        // route only checks momentId and does not keep it. Invite codes just need a non-blank
        // value.
        return when (schemaInput.route) {
            "message/tara" -> DeepLinkRoute.TaraMessageRoute
            "message/tara/assistant" -> DeepLinkRoute.TaraAssistantRoute
            "message/box" -> (schemaInput.queryParameter("boxItemId")
                ?: schemaInput.queryParameter("box_item_id"))
                ?.takeIf(idPattern::matches)
                ?.let(DeepLinkRoute::MessageBoxRoute)

            "message/conversation" -> (schemaInput.queryParameter("inboxItemId")
                ?: schemaInput.queryParameter("inbox_item_id"))
                ?.takeIf(idPattern::matches)
                ?.let(DeepLinkRoute::ConversationRoute)

            "action/moment" -> DeepLinkRoute.MomentRoute
            "action/moment/like" -> schemaInput.queryParameter("momentId")
                ?.takeIf(idPattern::matches)
                ?.let { DeepLinkRoute.MomentRoute }

            "user/recommend" -> DeepLinkRoute.UserRecommendRoute
            "login/invite-code" -> schemaInput.queryParameter("inviteCode")
                ?.takeIf(String::isNotBlank)
                ?.let(DeepLinkRoute::LoginInviteCodeRoute)

            "home/drama/detail" -> {
                // 只接受唯一的 tab 参数；任一参数无法解码时视为无效
                val tab = schemaInput.query
                    ?.takeIf(String::isNotEmpty)
                    ?.let { rawQuery ->
                        val values = mutableListOf<String>()
                        // Unlike queryParameter, one pair anywhere that fails to decode voids the
                        // whole tab.
                        for (pair in rawQuery.split('&')) {
                            val separatorIndex = pair.indexOf('=')
                            // Pairs without '=' are skipped, not treated as errors.
                            if (separatorIndex < 0) continue
                            val decodedName = SchemaInput.decode(pair.substring(0, separatorIndex)) ?: return@let null
                            val decodedValue = SchemaInput.decode(pair.substring(separatorIndex + 1)) ?: return@let null
                            if (decodedName == "tab") {
                                values.add(decodedValue)
                            }
                        }
                        // Zero or repeated tab values give null, e.g. tab=observation&tab=x.
                        values.singleOrNull()
                    }
                if (tab == "observation") {
                    DeepLinkRoute.DramaObservationRoute
                } else {
                    null
                }
            }

            else -> null
        }
    }

    /**
     * Route has no leading or trailing slash. Query stays percent-encoded until it is decoded.
     */
    data class SchemaInput(val route: String, val query: String?) {
        fun queryParameter(name: String): String? {
            val rawQuery = query?.takeIf(String::isNotEmpty) ?: return null
            // The first decodable match wins. A pair whose value fails to decode is passed over,
            // so a later pair with the same name can still win.
            return rawQuery.split('&').asSequence()
                .mapNotNull { pair ->
                    val separatorIndex = pair.indexOf('=')
                    if (separatorIndex < 0) {
                        null
                    } else {
                        val decodedName = decode(pair.substring(0, separatorIndex)) ?: return@mapNotNull null
                        if (decodedName != name) {
                            null
                        } else {
                            decode(pair.substring(separatorIndex + 1))
                        }
                    }
                }
                .firstOrNull()
        }

        companion object {
            fun parse(input: String): SchemaInput? {
                val normalized = input.trim().takeIf(String::isNotEmpty) ?: return null
                return if (normalized.startsWith("tara://")) {
                    // URI throws on illegal syntax such as spaces, and runCatching turns that into
                    // null.
                    val uri = runCatching { URI(normalized) }.getOrNull() ?: return null
                    val host = uri.host ?: return null
                    val path = uri.path.orEmpty().trim('/')
                    val route = listOf(host, path)
                        .filter(String::isNotEmpty)
                        .joinToString(separator = "/")
                    SchemaInput(route = route, query = uri.rawQuery)
                } else {
                    // Bare input: /message/box?boxItemId=a1 also yields message/box, and a
                    // trailing '?' leaves an empty query.
                    val queryIndex = normalized.indexOf('?')
                    val route = normalized.substring(0, if (queryIndex >= 0) queryIndex else normalized.length).trim('/')
                    SchemaInput(
                        route = route,
                        query = if (normalized.contains('?')) normalized.substringAfter('?') else null,
                    )
                }
            }

            /**
             * URLDecoder maps '+' to a space and throws on a malformed escape like %ZZ, which is
             * returned here as null.
             */
            internal fun decode(value: String): String? =
                runCatching { URLDecoder.decode(value, Charsets.UTF_8.name()) }.getOrNull()
        }
    }

    /**
     * Routes with ids are data classes whose toString shows only a short name and the id.
     */
    sealed class DeepLinkRoute {
        object TaraMessageRoute : DeepLinkRoute()
        object TaraAssistantRoute : DeepLinkRoute()
        data class MessageBoxRoute(val boxItemId: String) : DeepLinkRoute() {
            override fun toString(): String = "Box(boxItemId=$boxItemId)"
        }

        data class ConversationRoute(val inboxItemId: String) : DeepLinkRoute() {
            override fun toString(): String = "Conversation(inboxItemId=$inboxItemId)"
        }

        object MomentRoute : DeepLinkRoute()
        object UserRecommendRoute : DeepLinkRoute()
        data class LoginInviteCodeRoute(val inviteCode: String) : DeepLinkRoute() {
            override fun toString(): String = "LoginInviteCode(inviteCode=$inviteCode)"
        }

        object DramaObservationRoute : DeepLinkRoute()
    }
}
