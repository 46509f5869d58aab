/*
 * Gson-mapped page of OsModel entries with a cursor and last_open_time; has_more and has_unread
 * are typed as String, not Boolean.
 */
package com.torlavel.social.model

import com.google.gson.annotations.SerializedName
import app.social.model.OsModel

data class ListOsResponse(
    @SerializedName("os_list")
    val osList: List<OsModel>,
    @SerializedName("cursor")
    val cursor: String,
    @SerializedName("has_more")
    val hasMore: String,
    @SerializedName("has_unread")
    val hasUnread: String,
    @SerializedName("last_open_time")
    val lastOpenTime: Long,
)
