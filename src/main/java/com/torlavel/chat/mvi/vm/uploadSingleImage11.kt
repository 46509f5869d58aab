/*
 * Only hands off to the view model to schedule a unified message dispatch, returning nothing.
 */
package com.torlavel.chat.mvi.vm

/**
 * 上传单张图片：主动调度一次统一消息发送。
 */
suspend fun uploadSingleImage11(model: ChatViewModel) {
    model.scheduleUnifiedMessageDispatch()
}
