package com.torlavel.social.viewmodel.task

import kotlinx.coroutines.channels.Channel

/** 等待第一个 SSE 数据块 */
internal suspend fun Channel<String>.firstChunk(): String? =
    receiveCatching().getOrNull()
