/*
 * Two status kinds whose value is sent as status_type in ReportUserStatusReq.
 */
package com.android.cs_service.track

enum class UserStatusType(val value: Int) {
    Notice(1),
    TarotGuide(2),
}
