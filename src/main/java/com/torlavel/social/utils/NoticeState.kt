package com.torlavel.social.utils

import app.social.model.ServerNotice

/** A notice taken from the notice socket for the repository to act on. */
sealed class NoticeState {
    data class SystemNotice(val notice: ServerNotice) : NoticeState()
}
