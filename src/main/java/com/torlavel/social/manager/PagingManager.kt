package com.torlavel.social.manager

import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import logging.AppLogger
import android.util.Log

/**
 * PagingManager：分页状态管理中心，负责维护各业务上下文与场景的分页进度。
 *
 * 实现原理：
 * - 使用 SnapshotStateMap 存储上下文与游标（cursor、hasMore）的映射关系。
 * - 利用 MutableStateFlow 为每个分页场景（contextId + scene）维护独立的状态流，实现场景隔离。
 * - 通过 CAS 操作（compareAndSet）自旋更新状态。
 */
class PagingManager {

	companion object {
		/**
		 * 构建分页状态流的唯一键：上下文 ID + 场景名 → 避免不同场景间的状态冲突
		 */
		fun buildKey(contextId: String, scene: String): String = "$contextId-$scene"

		/**
		 * 获取指定场景的分页状态流（StateFlow）
		 */
		fun getPagingState(pagingManager: PagingManager, contextId: String, scene: String): StateFlow<PagingState> {
			val key = buildKey(contextId, scene)
			// A new flow is seeded from the context's last known cursor, so a scene opened after
			// an earlier load starts from that cursor, or "" and false if none.
			return pagingManager.flowByKey.getOrPut(key) {
				// 创建带默认游标、是否有更多的初始状态
				MutableStateFlow(PagingState().copy(
					cursor = pagingManager.cursorByContext[contextId]?.first ?: "",
					hasMore = pagingManager.cursorByContext[contextId]?.second ?: false
				))
			}
		}
	}

	/**
	 * 接收上次分页请求的游标和是否有更多数据，默认值为""和false（初始化状态）
	 */
	val cursorByContext: SnapshotStateMap<String, Pair<String, Boolean>> =
		mutableStateMapOf()

	/**
	 * 存储各场景下的状态流：key = "contextId-scene" → StateFlow<PagingState>
	 */
	val flowByKey: SnapshotStateMap<String, MutableStateFlow<PagingState>> =
		mutableStateMapOf()

	/**
	 * 更新指定key（场景）的分页状态（原子操作）
	 * @param key 分页场景的唯一key（"contextId-scene"格式）
	 * @param transform 状态转换函数（接收旧状态，返回新状态）
	 */
	fun updateState(key: String, transform: (PagingState) -> PagingState) {
		// 确保该key对应的状态流存在（无则创建默认状态）
		flowByKey.getOrPut(key) {
			MutableStateFlow(PagingState())
		}.apply {
			// The transform may run more than once when another thread changes the value, so it
			// must be side-effect free.
			while (true) { // CAS自旋：确保更新原子性（线程安全）
				val oldValue = value
				val newValue = transform(oldValue) // 应用状态转换函数
				if (compareAndSet(oldValue, newValue)) {
					break
				}
			}
		}
	}

	/**
	 * 更新指定场景为"加载中"状态
	 * @param contextId 业务上下文ID
	 * @param scene 分页场景
	 * @param isInitialLoad 是否为初始加载
	 */
	fun startLoading(contextId: String, scene: String, isInitialLoad: Boolean) {
		val key = buildKey(contextId, scene)
		AppLogger.log("PagingManager", "startLoading key: $key, initial: $isInitialLoad", level = Log.INFO)
		updateState(key) { it.withLoading(isInitialLoad) }
	}

	/**
	 * 更新指定场景为"错误"状态
	 * @param contextId 业务上下文ID
	 * @param scene 分页场景
	 * @param isInitialLoad 是否为初始加载的错误
	 */
	fun updateErrorState(contextId: String, scene: String, isInitialLoad: Boolean) {
		val key = buildKey(contextId, scene)
		AppLogger.log("PagingManager", "updateErrorState key: $key, initial: $isInitialLoad", level = Log.INFO)
		updateState(key) { it.withError(isInitialLoad) }
	}

	/**
	 * 更新指定key（场景）分页成功的状态（包括游标更新）
	 * @param contextId 业务上下文ID
	 * @param scene 分页场景
	 * @param newCursor 新游标（用于下一页加载）
	 * @param hasMore 是否有更多数据
	 * @param isInitialLoad 是否为初始加载
	 */
	fun updateSuccessState(contextId: String, scene: String, newCursor: String, hasMore: Boolean, isInitialLoad: Boolean) {
		val key = buildKey(contextId, scene)
		AppLogger.log("PagingManager", "updateSuccessState key: $key, initial: $isInitialLoad, hasMore: $hasMore", level = Log.INFO)
		// Stored per context so scenes created later inherit this cursor through getPagingState.
		cursorByContext[contextId] = Pair(newCursor, hasMore) // 更新游标和是否有更多
		updateState(key) { it.withNewCursor(newCursor, isInitialLoad, hasMore) } // 更新详细场景状态
		// 同步更新同业务上下文的其他场景状态
		flowByKey.forEach { (fk, fv) ->
			if (fk.startsWith("$contextId-")) {
				// Matching uses the "contextId-" key prefix, so every scene of this context is updated,
				// including the one just set by updateState.
				fv.update { it.copy(cursor = newCursor, hasMore = hasMore) }
			}
		}
	}

	/**
	 * 清理指定上下文在该场景下的分页状态与游标（页面销毁时调用）
	 */
	fun clearUserScene(contextId: String, scene: PagingScene) {
		val key = buildKey(contextId, scene.value)
		AppLogger.log("PagingManager", "clearUserScene key: $key", level = Log.INFO)
		flowByKey.remove(key)
		cursorByContext.remove(contextId)
	}
}
