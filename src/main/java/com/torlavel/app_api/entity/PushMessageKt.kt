/*
 * String event names for push handling, exposed to Java as static constants on the PushMessageKt
 * class through JvmName.
 */
@file:JvmName("PushMessageKt")

package com.torlavel.app_api.entity

const val EVENT_PUSH_OPEN_WEBVIEW = "push_open_webview"

const val EVENT_PUSH_CHAT_MESSAGE = "push_chat_message"

const val EVENT_PUSH_NEW_SCHEMA = "push_new_schema"

const val EVENT_PUSH_REFRESH_HOME = "push_refresh_home"

const val EVENT_PUSH_OPEN_LUCKY = "push_open_lucky"

const val EVENT_PUSH_OPEN_OS = "push_open_os"
