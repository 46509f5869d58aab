/*
 * Notice kinds, each carrying its integer code in value; the codes run from 2 to 19 with no gaps.
 */
package com.torlavel.social.net

/**
 * Look codes up by value, not ordinal: ordinals start at 0 while the codes start at 2.
 */
enum class NoticeType(val value: Int) {
    SessionListUpdate(2),
    AgentTaskUpdate(3),
    NoviceChat(4),
    ParseSkillTaskUpdate(5),
    HeartBeat(6),
    UploadDebugLog(7),
    Ack(8),
    GetUnAckMsg(9),
    ChatStatusUpdate(10),
    ForceLogout(11),
    TaraHelpChatInputting(12),
    OsDetail(13),
    DemandFeedUpdate(14),
    TaraObservationUpdate(15),
    ConversationUpdate(16),
    ConversationMessageSend(17),
    ConversationMessageSendResult(18),
    MomentFeedUpdate(19)
}
