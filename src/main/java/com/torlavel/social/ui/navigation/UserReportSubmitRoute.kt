/*
 * Serializable navigation route carrying the report scene, report type and entry id.
 */
package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class UserReportSubmitRoute(
    val reportScene: Int,
    val reportType: Int,
    val entryId: String
)
