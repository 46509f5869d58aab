/*
 * Builds a skill parsing request from the five arguments and emits the API response once per
 * collection of the flow.
 */
package com.torlavel.social.data

import com.torlavel.social.model.ParseUserSkillRequest
import com.torlavel.social.net.SocialRetrofit
import kotlinx.coroutines.flow.flow

/**
 * 请求解析用户技能，并发出接口响应。
 */
suspend fun RemoteDataSource.parseUserSkillFlow(source: Int, async: Boolean, fileIds: List<String>, text: String?, fromNoviceGuide: Boolean) = flow {
    // The request arguments are positional, so their order must match the ParseUserSkillRequest
    // constructor parameters.
    emit(
        SocialRetrofit.apiService.parseUserSkill(
            ParseUserSkillRequest(
                source,
                async,
                fileIds,
                text,
                fromNoviceGuide
            )
        )
    )
}
