/*
 * Hands out message ids one at a time from a pool that refills itself in batches of 20. getMsgId
 * and preloadMsgIds refill while holding the mutex. A refill asks the generator for ids; if none
 * is set, it returns nothing or it throws, 20 random UUID ids prefixed "backup_" are used instead.
 * A refill replaces what is left in the pool rather than adding to it.
 */
package com.torlavel.chat.repository

import android.util.Log
import java.util.UUID
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object MsgIdManager {
    // MsgId池访问同步锁
    private val mutex = Mutex()
    
    // 是否正在生成MsgId
    private var generating = false
    
    // MsgId池
    private val msgIdPool = ConcurrentLinkedQueue<String>()

    // MsgId生成回调，由外部设置
    private var generator: (suspend (Int) -> List<String>)? = null

    /**
     * 设置MsgId生成回调
     */
    fun setGenerator(generator: suspend (Int) -> List<String>) {
        this.generator = generator
        Log.d("MsgIdManager", "MsgIdManager已初始化")
    }
    
    /**
     * 获取一个MsgId
     * 如果池中的MsgId不足，会触发生成新的MsgId
     */
    suspend fun getMsgId(): String? {
        mutex.withLock {
            // 如果池中MsgId不足，触发生成
            if (msgIdPool.size <= 5 && !generating) {
                generateMsgIds()
            }

            val id = msgIdPool.poll()
            if (id != null) {
                Log.d("MsgIdManager", "获取MsgId: $id, 剩余: ${msgIdPool.size}")
            }
            return id
        }
    }
    
    /**
     * 生成20个MsgId
     */
    private suspend fun generateMsgIds() {
        if (generating) {
            Log.d("MsgIdManager", "正在生成MsgId中，跳过重复请求")
            return
        }
        
        generating = true
        try {
            Log.d("MsgIdManager", "开始生成20个MsgId")

            // 使用回调生成MsgId
            try {
                // With no generator set this gives an empty list, so the backup ids are used.
                val ids = generator?.invoke(20) ?: emptyList()
                if (ids.isNotEmpty()) {
                    // 存入本地池
                    msgIdPool.clear()
                    msgIdPool.addAll(ids)
                    Log.d("MsgIdManager", "成功生成${ids.size}个MsgId: $ids")
                } else {
                    Log.e("MsgIdManager", "生成MsgId失败或返回空列表")
                    generateBackupIds()
                }
            } catch (e: Exception) {
                Log.e("MsgIdManager", "生成MsgId异常: ${e.message}", e)
                generateBackupIds()
            }
        } finally {
            // The flag is reset in finally so that a failure in the backup path cannot leave it
            // set and block every later refill.
            generating = false
        }
    }
    
    /**
     * 备用方案：生成20个MsgId
     */
    private fun generateBackupIds() {
        Log.w("MsgIdManager", "使用备用方案生成MsgId")

        // 生成20个基于UUID的备用ID
        val backupIds = (0 until 20).map {
            val uuid = UUID.randomUUID().toString()
            "backup_${uuid.replace("-", "")}"
        }

        // 存入本地池
        msgIdPool.clear()
        msgIdPool.addAll(backupIds)

        Log.d("MsgIdManager", "生成20个备用MsgId")
    }
    
    /**
     * 预生成MsgId
     * 仅在池为空且未在生成时触发
     */
    suspend fun preloadMsgIds() {
        mutex.withLock {
            if (msgIdPool.isEmpty() && !generating) {
                generateMsgIds()
            }
        }
    }
    
    /**
     * 获取剩余的MsgId数量
     */
    fun getRemainingCount(): Int {
        // This and the methods below do not take the mutex, so they can run while a refill is
        // clearing and re-adding the pool.
        return msgIdPool.size
    }
    
    /**
     * 获取所有MsgId列表
     */
    fun getAllMsgIds(): List<String> {
        // This returns a copy of the pool, so later draws do not change it.
        return msgIdPool.toList()
    }
    
    /**
     * 清空MsgId池
     */
    fun clearPool() {
        msgIdPool.clear()
        Log.d("MsgIdManager", "MsgId池已清空")
    }
}
