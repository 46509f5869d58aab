/*
 * Fire-and-forget entry point for tracking: each public method starts a new IO coroutine that
 * calls the shared TrackRepository and returns at once, so callers never see the result or a
 * failure. Exceptions raised by the request are caught and logged under the TrackManager tag;
 * other throwables reaching the scope go to CoroutineErrorLogger's handler. The object also holds
 * plain integer constants for callers to pass as codes.
 */
package com.android.cs_service.track

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import logging.AppLogger

import coroutine.CoroutineErrorLogger
import android.util.Log

object TrackManager {

    const val Os = 2

    val repository = TrackRepository()

    fun reportUserStatus(statusType: UserStatusType) {
        val logTag = "TrackManager"
        AppLogger.log(
            tag = logTag,
            message = "reportUserStatus start statusType=${statusType} hasValue=${true} hasRegistrationId=${false}",
            level = Log.INFO,
        )
        // A fresh scope per call has no parent job, so nothing from the caller cancels it and the
        // report keeps running after this method returns.
        CoroutineScope(Dispatchers.IO + CoroutineErrorLogger.exceptionHandler()).launch {
            try {
                // The status value is always "1" and jpushRid is always null, matching the
                // hasValue and hasRegistrationId flags logged above.
                val value = "1"
                repository.reportUserStatus(
                    statusType = statusType,
                    value = value,
                    jpushRid = null,
                )
            } catch (e: Exception) {
                AppLogger.log(tag = logTag, message = "TrackManager异常: ${e.message}", level = Log.ERROR)
            }
        }
    }

    fun trackCommunityBehavior(behaviorType: Int, entryType: Int, entryIdList: List<String>) {
        CoroutineScope(Dispatchers.IO + CoroutineErrorLogger.exceptionHandler()).launch {
            try {
                repository.trackCommunityBehavior(
                    behaviorType = behaviorType,
                    entryType = entryType,
                    entryIdList = entryIdList,
                )
            } catch (e: Exception) {
                AppLogger.log(tag = "TrackManager", message = "TrackManager异常: ${e.message}", level = Log.ERROR)
            }
        }
    }

    const val Enter = 1
    const val Exit = 2
    const val DailyFortune = 3
    const val Chat = 1
    const val OsLike = 4
    const val OsLargeCard = 5
    const val OsDetail = 6
    const val EditNote = 7
    const val DeleteNote = 8
    const val LikeNote = 9
    const val UploadChatImg = 10
    const val DislikeNote = 11
    const val NoteList = 12
}
