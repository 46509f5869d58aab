/*
 * Common sealed, Parcelable contract giving every chat message an id, timestamp, status and sent
 * flag.
 */
package com.torlavel.chat.chatkit

import android.os.Parcelable

sealed interface BaseMessage : Parcelable {
    val id: String
    val timestamp: Long
    val status: MessageStatus
    val isSent: Boolean
}
