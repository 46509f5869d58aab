package com.torlavel.social.data

import com.torlavel.social.model.chat.QuickReplyResponse

/** 有选项时返回 true */
internal fun QuickReplyResponse.hasQuickReplyOptions(): Boolean = options.isNotEmpty()
