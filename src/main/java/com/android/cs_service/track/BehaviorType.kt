/*
 * Maps each tracked user action to the integer code sent as behavior_type; callers pass value, not
 * the ordinal, to TrackManager.trackCommunityBehavior.
 */
package com.android.cs_service.track

enum class BehaviorType(val value: Int) {
    Click(1),
    Like(2),
    Dislike(3),
    CancelLike(4),
    CancelDislike(5),
    ClearContext(6),
    DailyFortune(7),
    UserEventUpdate(8),
    UserProfileUpdate(9),
    Chat(10),
    Follow(11),
    Exit(12),
    AgentConfigUpdate(13),
    UrgeUpdate(14),
    NotInterest(15),
    Black(16),
    CancelBlack(17),
    ManualReply(18),
    UpdateDemand(19),
    DemandFeedSkip(20),
    DemandFeedSend(21),
}
