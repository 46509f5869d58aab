package com.torlavel.social.viewmodel.onboarding

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.basiclib.utils.AppContextHolder
import com.torlavel.app_api.entity.NoviceGuideType
import com.torlavel.social.R
import com.torlavel.social.data.UploadFileScene
import com.torlavel.social.utils.saveBoardingGuideStep
import com.torlavel.social.viewmodel.interaction.showToastResId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.social.model.ImageSource

class OnboardingViewModel : ViewModel() {

    private val _finishGuideSuccess = MutableSharedFlow<Unit>()
    val finishGuideSuccess = _finishGuideSuccess
    /**
     * Marks the onboarding guide finished on the server, then saves the step locally and fires
     * follow-up fetches.
     */
    private suspend fun CoroutineScope.handleStepCompletedFlow(step: OnBoardingStep) {
        // 乐观锁更新 isLoading
        _uiState.update { it.copy(isLoading = true) }
        // Loading is cleared only after the success path has emitted, or on error; onSuccess
        // relaunches in viewModelScope, so the suspend calls below outlive this scope.
        repository.finishGuide(NoviceGuideType.ON_BOARDING.value,
            onSuccess = {
                viewModelScope.launch {
                    // 写入本地引导步骤标记
                    saveBoardingGuideStep(AppContextHolder.context, step.value)
                    // The local step flag is written and the transition to DiscoverRoute is
                    // allowed before finishGuideSuccess emits, so a collector that navigates sees
                    // both already in place.
                    startupAdmissionCoordinator.allowOnboardingCompletionTransition("DiscoverRoute")
                    // These post-guide fetches run through executeInAppScope rather than
                    // viewModelScope, and finishGuideSuccess does not wait for them.
                    repository.executeInAppScope(onSuccess = {
                        fetchUserAgentConfig()
                        fetchAgentConfigOptions()
                        repository.registerPushTokens()
                        repository.getS3Config()
                        repository.updateTokenLimit()
                        refreshAssistSlotsFromServerSuspend()
                    })
                    // Only collectors active at this moment receive it: the flow has no replay, so
                    // a late subscriber misses completion.
                    _finishGuideSuccess.emit(Unit)
                    _uiState.update { it.copy(isLoading = false) }
                }
            }, onError = {
                showToastResId(R.string.network_error, this@handleStepCompletedFlow)
                _uiState.update { it.copy(isLoading = false) }
            })
    }

    /**
     * 拉取用户 Agent 配置。
     */
    private suspend fun fetchUserAgentConfig() = repository.getUserAgentConfig()

    /**
     * 拉取 Agent 配置选项。
     */
    private suspend fun fetchAgentConfigOptions() = repository.getAgentConfigOptions(true)

    /**
     * 单文件上传。返回 (index, fileId)，失败时 fileId 为 null。
     */
    private suspend fun uploadGuideFile(
        index: Int,
        local: ImageSource.LocalImage,
    ): Pair<Int, String?> {
        // Any upload failure becomes a null fileId instead of an exception, so one bad file does
        // not abort the others.
        val resp = repository.uploadImage(local.uri, UploadFileScene.SKILL).getOrNull()
        return index to resp?.fileId
    }
    /**
     * 刷新用户代理配置与技能卡片
     * 
     * 核心接口请求：
     * 1. 获取用户代理配置
     * 2. 获取当前用户ID
     * 3. 获取技能卡片信息
     */
    private suspend fun saveSkillCardAfterConfig() {
        // 核心接口请求 1：获取用户代理配置
        repository.getUserAgentConfig()
        
        // 核心接口请求 2：获取当前用户ID
        val userId = repository.getUserId()
        
        // 核心接口请求 3：获取技能卡片信息
        repository.getSkillCard(userId = userId)
    }
}
