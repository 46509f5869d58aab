/*
 * Maps each upload purpose to a fixed integer code; the sent value is that code, not the enum
 * ordinal.
 */
package com.torlavel.social.data

/**
 * Upload scene of the social app, sent as upload_scene. The first three values match the legacy
 * chat module's com.torlavel.chat.entity.UploadFileScene (chat 1, profile 2, feedback 3).
 */
enum class UploadFileScene(val value: Int) {
    CHAT(1),
    USER_AVATAR(2),
    FEEDBACK(3),
    AGENT_AVATAR(4),
    BACKGROUND(5),
    MOMENT(6),
    SKILL(7),
    DEMAND(8),
    REPORT(9),
    GUIDE_MATERIAL(10),
}
