/*
 * Gives each test API endpoint a stable lowercase snake_case string token, so code can refer to an
 * endpoint by constant rather than raw text.
 */
package com.torlavel.social.debug

enum class AiTestApiEndpoint(val token: String) {
    CONVERSATION_SHARE("conversation_share"),
    CONVERSATION_READ("conversation_read"),
    CONVERSATION_HOME("conversation_home"),
    QR_GET_OR_CREATE("qr_get_or_create"),
    QR_RESOLVE("qr_resolve"),
    MOMENT_GET("moment_get"),
    CONVERSATION_SEARCH("conversation_search"),
    MOMENT_CREATE("moment_create"),
    INTERACTION_LIST("interaction_list"),
    SYSTEM_LIST("system_list");
}
