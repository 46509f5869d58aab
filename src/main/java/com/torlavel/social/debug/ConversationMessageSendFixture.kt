/*
 * Names a private preferences file for a conversation message send fixture and its keys, and
 * clears those keys in two groups. resetFixture removes the fixture setup keys (mode, delay,
 * message id sequence), while clearSendRecords removes the recorded counts and last-send fields.
 * Both remove the message id sequence. disabledFixtureResult always returns a failure, so no
 * fixture result is produced here.
 */
package com.torlavel.social.debug

import android.content.Context

import kotlin.Result

object ConversationMessageSendFixture {
    private const val PREFERENCES_NAME = "ai_test_conversation_message_send"
    /**
     * Fixture setup keys, removed together by resetFixture.
     */
    private const val KEY_FIXTURE_MODE = "fixture_mode"
    private const val KEY_FIXTURE_DELAY_MILLIS = "fixture_delay_millis"
    private const val KEY_FIXTURE_MESSAGE_ID_SEQUENCE = "fixture_message_id_sequence"
    /**
     * Send record keys, removed together by clearSendRecords.
     */
    private const val KEY_SEND_COUNT = "send_count"
    private const val KEY_ATTEMPT_COUNT = "attempt_count"
    private const val KEY_LAST_SESSION_ID = "last_session_id"
    private const val KEY_LAST_MSG_ID = "last_msg_id"
    private const val KEY_LAST_MESSAGE_TYPE = "last_message_type"
    private const val KEY_LAST_CONTENT = "last_content"
    private const val KEY_LAST_REPLY_TO_TARGET_ENTRY_TYPE = "last_reply_to_target_entry_type"
    private const val KEY_LAST_REPLY_TO_TARGET_ID = "last_reply_to_target_id"
    private const val KEY_LAST_REPLY_TO_SUB_TARGET_ID = "last_reply_to_sub_target_id"
    private const val KEY_LAST_REPLY_TO_PREVIEW_TEXT = "last_reply_to_preview_text"
    private const val KEY_LAST_PARSE_ERROR = "last_parse_error"

    /**
     * The context is unused; the call only wraps an IllegalStateException in a failed Result.
     */
    @Suppress("UNUSED_PARAMETER")
    fun disabledFixtureResult(context: Context): Result<String> =
        Result.failure(IllegalStateException("AI test fixtures are disabled"))

    /**
     * Uses commit, so the removal is written before the call returns.
     */
    fun resetFixture(context: Context) {
        context.applicationContext
            .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
            .edit()
            .remove(KEY_FIXTURE_MODE)
            .remove(KEY_FIXTURE_DELAY_MILLIS)
            .remove(KEY_FIXTURE_MESSAGE_ID_SEQUENCE)
            .commit()
    }

    fun clearSendRecords(context: Context) {
        context.applicationContext
            .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
            .edit()
            .remove(KEY_SEND_COUNT)
            .remove(KEY_ATTEMPT_COUNT)
            .remove(KEY_FIXTURE_MESSAGE_ID_SEQUENCE)
            .remove(KEY_LAST_SESSION_ID)
            .remove(KEY_LAST_MSG_ID)
            .remove(KEY_LAST_MESSAGE_TYPE)
            .remove(KEY_LAST_CONTENT)
            .remove(KEY_LAST_REPLY_TO_TARGET_ENTRY_TYPE)
            .remove(KEY_LAST_REPLY_TO_TARGET_ID)
            .remove(KEY_LAST_REPLY_TO_SUB_TARGET_ID)
            .remove(KEY_LAST_REPLY_TO_PREVIEW_TEXT)
            .remove(KEY_LAST_PARSE_ERROR)
            .commit()
    }
}
