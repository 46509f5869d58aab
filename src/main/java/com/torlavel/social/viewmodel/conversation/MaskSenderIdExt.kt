package com.torlavel.social.viewmodel.conversation

/** Receiver form of [maskSenderId], as some log lines call it. */
internal fun String?.maskSenderId(): String = maskId(this)
