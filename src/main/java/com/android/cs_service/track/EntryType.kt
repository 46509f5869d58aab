/*
 * Integer codes for the kind of item an action targets, sent as entry_type; codes 17 to 19 are
 * unassigned.
 */
package com.android.cs_service.track

enum class EntryType(val value: Int) {
    ChatMsg(1),
    OsMsg(2),
    DailyFortune(3),
    Note(4),
    User(5),
    Agent(6),
    UserEvent(7),
    ImSession(8),
    SessionListTab(9),
    Moment(10),
    SkillPage(11),
    UserDemand(12),
    DemandFeed(13),
    Skill(14),
    DemandFeedEmptyPage(15),
    TaraObservation(16),
    ActivityPage(20),
}
