/*
 * Keeps three LiveData values for the flow screen: the last loaded page of posts, the post on
 * display and an unread flag. loadOsList fills the list and the flag from the server. likeOs edits
 * both the list and the current post, so they stay in step.
 */
package com.torlavel.chat.mvi

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.basiclib.base.vm.BaseViewModel
import com.torlavel.chat.entity.ListOsRespData
import com.torlavel.chat.entity.Os
import com.torlavel.chat.entity.UserInteractionType
import com.torlavel.chat.repository.listOsRequest
import kotlinx.coroutines.launch

/**
 * 心流（Os）列表、当前心流与未读状态
 */
class OsViewModel : BaseViewModel() {

    /** 最近一次加载的心流列表（首页与分页都经由这里） */
    val osListState = MutableLiveData<ListOsRespData?>()

    /** 当前展示的心流 */
    val currentOsState = MutableLiveData<Os?>()

    /** 是否有未读心流 */
    val hasUnreadState = MutableLiveData(false)

    /**
     * Each successful result replaces osListState rather than adding to it. Non-zero codes, null
     * data and exceptions are only logged, and the earlier state stays as it was.
     */
    fun loadOsList(cursor: String? = null) {
        viewModelScope.launch {
            try {
                val result = listOsRequest(cursor)
                val data = result.data
                if (result.code == 0 && data != null) {
                    // A null hasUnread counts as false.
                    hasUnreadState.value = data.hasUnread == true
                    osListState.value = data
                } else {
                    Log.e(TAG, "加载心流失败: ${result.msg}")
                }
            } catch (e: Exception) {
                Log.e(TAG, "加载心流失败: ${e.message}")
            }
        }
    }

    fun setCurrentOs(os: Os) {
        currentOsState.value = os
    }

    fun markAsRead() {
        hasUnreadState.value = false
    }

    /** 点赞：在当前列表中把该心流标记为已点赞 */
    fun likeOs(os: Os) {
        // The same liked copy goes into the list and the current post. With no list loaded, the
        // list stays null, but the current post still updates when its osId matches.
        val liked = os.copy(userInteractionType = UserInteractionType.LIKE.value)
        osListState.value?.let { state ->
            osListState.value = state.copy(osList = state.osList?.map { if (it.osId == os.osId) liked else it })
        }
        if (currentOsState.value?.osId == os.osId) {
            currentOsState.value = liked
        }
    }

    companion object {
        private const val TAG = "OsViewModel"
    }
}
