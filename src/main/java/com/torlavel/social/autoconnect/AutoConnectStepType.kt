package com.torlavel.social.autoconnect

/**
 * Values are grouped by hundreds: 1xx profile, 2xx demand, 3xx moment, 4xx skill, 5xx chat. The
 * unsupported flag is set only on the two swipe steps.
 */
enum class AutoConnectStepType(
    val value: Int,
    val unsupported: Boolean = false,
) {
    BackgroundImageOpen(101),
    AvatarImageOpen(102),
    BackgroundImageClose(103),
    AvatarImageClose(104),
    /** Scroll profile content to top. */
    ProfileScrollTop(105),
    DemandOpen(201),
    DemandImageOpen(202),
    DemandImageSwipe(203, true),
    DemandImageClose(204),
    DemandClose(205),
    MomentLocate(301),
    MomentImageOpen(302),
    MomentImageSwipe(303, true),
    MomentImageClose(304),
    /** Open the skill list. */
    SkillList(401),
    /** Locate the skill card in the list. */
    SkillLocate(402),
    /** Close the skill card and list. */
    SkillListClose(403),
    OpenChat(501),
    ;

    companion object
}
