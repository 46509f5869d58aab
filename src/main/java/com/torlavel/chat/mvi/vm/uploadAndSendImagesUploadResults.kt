/*
 * Starts one async upload per task in the given scope, pairing each task with the image message at
 * the same index, then suspends until all finish and returns the results in task order.
 */
package com.torlavel.chat.mvi.vm

import com.torlavel.chat.chatkit.ImageMessage
import com.torlavel.chat.entity.ImageUploadTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * 上传并发送图片消息：在给定作用域内并发上传每个任务，并等待全部结果。
 */
suspend fun uploadAndSendImagesUploadResults(
    scope: CoroutineScope,
    tasks: List<ImageUploadTask>,
    model: ChatViewModel,
    imageMessages: List<ImageMessage>
): List<ImageUploadTask> =
    tasks.mapIndexed { index, task ->
        scope.async {
            // imageMessages must hold at least as many entries as tasks, or the index lookup
            // throws and awaitAll rethrows that failure.
            model.uploadSingleImage(task, imageMessages[index])
        }
    }.awaitAll()
