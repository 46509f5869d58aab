/*
 * Lists every page tracked for performance. The wire name is its stable string form, while the
 * enum value itself keys tokens and owner bindings.
 */
package com.torlavel.social.performance

enum class PerformancePage(val wireName: String) {
    DISCOVER("discover"),
    CHAT_DETAIL("chat_detail"),
    BROUGHT_FEED("brought_feed"),
    NINE_GRID("nine_grid"),
    FRIEND_PROFILE("friend_profile"),
    ME_HOME("me_home"),
    SKILL_DETAIL("skill_detail"),
    TARA_HELP("tara_help"),
    HELP_CHAT("help_chat"),
    MOMENT_PUBLISH("moment_publish"),
    TASK_PUBLISH("task_publish"),
    H5_CONTAINER("h5_container"),
}
