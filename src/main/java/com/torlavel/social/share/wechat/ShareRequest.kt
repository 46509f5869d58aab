/*
 * Models the two kinds of share request, a profile with skills or a demand with a task, and each
 * carries an identity spec.
 */
package com.torlavel.social.share.wechat

sealed interface ShareRequest {
    val identity: WeChatShareIdentitySpec

    data class Profile(
        override val identity: WeChatShareIdentitySpec,
        val skills: List<WeChatShareSkillSpec>
    ) : ShareRequest

    data class Demand(
        override val identity: WeChatShareIdentitySpec,
        val gender: Int,
        val taskTitle: String,
        val taskDescription: String?
    ) : ShareRequest {
        init {
            // A blank title throws IllegalArgumentException, so no Demand can exist without a
            // title.
            require(taskTitle.isNotBlank()) { "wechat_share_task_title_required" }
        }
    }

}
