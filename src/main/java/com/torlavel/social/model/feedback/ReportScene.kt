package com.torlavel.social.model.feedback

/**
 * The value, not the ordinal, is sent as report_scene, so reordering entries is harmless.
 */
enum class ReportScene(val value: Int) {
    /**发现页*/
    DISCOVERY(1),

    /**陪聊页*/
    CHAT(2),

    /**Help Me聊页*/
    HELP_ME_CHAT(3),
}
