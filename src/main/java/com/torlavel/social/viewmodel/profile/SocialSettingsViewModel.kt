/*
 * Backs the settings screen for the user's agent. It loads the agent config and its avatar and
 * colour options, lets the user preview and commit an avatar and colour, edits three prompts, and
 * saves them. All state lives in one MutableStateFlow, exposed read-only. Avatar and colour have
 * two layers: temp values that previews change, and current values that the save sends.
 * SaveProfile copies temp into current and CancelEdit copies current back. Saving composes and
 * uploads a new avatar image only when the committed look differs from the loaded config, then
 * sends the update request.
 */
package com.torlavel.social.viewmodel.profile

import android.content.Context
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torlavel.social.data.SocialRepository
import com.torlavel.social.data.UploadFileScene
import com.torlavel.social.data.conversation.ConversationRepository
import com.torlavel.social.exception.ServiceException
import com.torlavel.social.model.UpdateAgentConfigRequest
import com.torlavel.social.utils.composeTaraAvatarAsync
import com.torlavel.social.viewmodel.interaction.InteractionUiHelper
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.AppLogger

/**
 * The context is used only to compose the avatar image while saving.
 */
class SocialSettingsViewModel(
    private val repository: SocialRepository,
    private val conversationRepository: ConversationRepository,
    private val context: Context
) : ViewModel() {

    /**
     * Every write goes through update, so each change starts from the latest state, even when a
     * coroutine has suspended in between.
     */
    private val _uiState = MutableStateFlow(SocialSettingsUiState())
    val uiState: StateFlow<SocialSettingsUiState> = _uiState.asStateFlow()

    init {
        // Loading starts as soon as the ViewModel is built, before any event arrives.
        loadAgentConfig()
    }

    private fun loadAgentConfig() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            
            // Both requests run at the same time, and both results are awaited before either is
            // checked.
            val configDeferred = async { repository.getUserAgentConfig() }
            val optionsDeferred = async { repository.getAgentConfigOptions() }
            
            val configResult = configDeferred.await()
            val optionsResult = optionsDeferred.await()

            // The loaded data is applied only when both requests succeed. If either fails, nothing
            // is applied, and only an error message is set.
            if (configResult.isSuccess && optionsResult.isSuccess) {
                val data = configResult.getOrThrow()
                val opt = optionsResult.getOrThrow()
                val config = data.agentConfig
                
                // Missing strings become empty so the text fields always have a value; a null
                // introPrompt shows as "".
                val avatarUrl = config.avatarUrl ?: ""
                val origAvatarUrl = config.origAvatarUrl ?: ""
                val color = config.color
                val intro = config.introPrompt ?: ""
                val demand = config.demandPrompt ?: ""
                val answer = config.answerPrompt ?: ""
                
                // The temp and current values both start from origAvatarUrl and the loaded colour.
                // A save therefore composes nothing until a different look is committed.
                // composeAvatarUrl holds the composed avatarUrl for display.
                _uiState.update { it.copy(
                    isLoading = false, 
                    agentConfig = config,
                    avatarOptions = opt?.avatarUrls.orEmpty(),
                    colorOptions = opt?.colors.orEmpty(),
                    composeAvatarUrl = avatarUrl,
                    
                    tempSelectedAvatarUrl = origAvatarUrl,
                    tempSelectedColor = color,
                    
                    currentAvatarUrl = origAvatarUrl,
                    currentColor = color,
                    
                    introPrompt = intro,
                    demandPrompt = TextFieldValue(demand),
                    answerPrompt = TextFieldValue(answer)
                ) }
            } else {
                _uiState.update { it.copy(isLoading = false, errorMessage = "加载失败") }
            }
        }
    }

    private fun saveAgentConfig() {
        // This early check avoids launching a coroutine before loading has filled in the config.
        // The check is repeated inside the coroutine against a fresh read of the state.
        if (_uiState.value.agentConfig == null) return
        
        viewModelScope.launch {
            _uiState.update { it.copy(isSaving = true) }
            val currentState = _uiState.value
            val config = currentState.agentConfig
            if (config == null) {
                _uiState.update { it.copy(isSaving = false) }
                return@launch
            }
            var uploadedAvatarUrl: String? = null
            // 只有头像或者颜色发生变化时才需要合成上传
            val needComposeAndUpload = config.origAvatarUrl != currentState.currentAvatarUrl || config.color != currentState.currentColor
            
            // A compose needs a changed look, a non-null colour and a non-empty avatar. For
            // example, a new colour with the same avatar composes an image. An empty current
            // avatar skips composing, and the request then goes out with avatarUrl null.
            if (needComposeAndUpload && currentState.currentColor != null && !currentState.currentAvatarUrl.isNullOrEmpty()) {
                // The colour's alpha becomes the opacity and its uiColor the tint laid over the
                // avatar.
                val outFile = composeTaraAvatarAsync(
                    opacity = currentState.currentColor.alpha,
                    context = context,
                    avatarUrl = currentState.currentAvatarUrl,
                    customColor = currentState.currentColor.uiColor
                )
                if (outFile != null) {
                    // The composed file is uploaded under its own file name for the AGENT_AVATAR
                    // scene.
                    val uploadRequest = repository.uploadFile(outFile, outFile.name, UploadFileScene.AGENT_AVATAR)
                    uploadRequest.onSuccess { uploadResp ->
                        uploadedAvatarUrl = uploadResp.fileUrl
                        // Delete temp file
                        try {
                            // A failed delete is only logged and does not stop the save.
                            outFile.delete()
                        } catch (e: Exception) {
                            AppLogger.logError("SocialSettingsViewModel", "delete temp file fail", e)
                        }
                    }.onFailure {
                        // onFailure is inline, so return@launch ends the whole save and the update
                        // request is never sent.
                        InteractionUiHelper.showToast(this@launch, "保存失败，请稍后重试！")
                        _uiState.update { it.copy(isSaving = false, errorMessage = "头像上传失败") }
                        return@launch
                    }
                } else {
                    InteractionUiHelper.showToast(this@launch, "保存失败，请稍后重试！")
                    _uiState.update { it.copy(isSaving = false, errorMessage = "头像合成失败") }
                    return@launch
                }
            }

            // The state is read again here, so prompt edits made during composing or uploading go
            // into the request.
            val latestState = _uiState.value
            // avatarUrl stays null when no new image was uploaded this time.
            val request = UpdateAgentConfigRequest(
                origAvatarUrl = latestState.currentAvatarUrl,
                avatarUrl = uploadedAvatarUrl,
                color = latestState.currentColor,
                introPrompt = latestState.introPrompt,
                answerPrompt = latestState.answerPrompt.text,
                demandPrompt = latestState.demandPrompt.text
            )
            repository.updateUserAgentConfig(request)
                .onSuccess {
                    // The conversation avatar is updated only for a non-blank uploaded URL; " "
                    // trims to empty and is skipped.
                    uploadedAvatarUrl
                        ?.trim()
                        ?.takeIf { it.isNotEmpty() }
                        ?.let { uploadedUrl ->
                            conversationRepository.updateMainTaraAvatarForCurrentUser(
                                transportId = config.agentId,
                                avatarUrl = uploadedUrl
                            )
                        }
                    // The three refresh calls are handed to executeInAppScope in this order. The
                    // success flag is set right after, without reading their results.
                    repository.executeInAppScope {
                        repository.getUserAgentConfig()
                        repository.syncCurrentUserProfile()
                        repository.getUserDemand()
                    }
                    // saveSuccess stays true until a ResetDemand event clears it.
                    _uiState.update { it.copy(isSaving = false, saveSuccess = true) }
                }
                .onFailure { e ->
                    if (e is ServiceException) {
                        // A ServiceException supplies its own toast text; any other error gets the
                        // generic text.
                        InteractionUiHelper.showToast(this@launch, e.toast)
                    } else {
                        InteractionUiHelper.showToast(this@launch, "保存失败，请稍后重试！")
                    }
                    // errorMessage takes the exception's message, which can be null.
                    _uiState.update { it.copy(isSaving = false, errorMessage = e.message) }
                }
        }
    }

    /**
     * Events not matched below fall into else and change nothing.
     */
    fun onEvent(event: ProfileEvent2) {
        when (event) {
            is ProfileEvent2.AvatarShapePreview -> {
                // Preview events change only the temp values, so an unconfirmed preview never
                // reaches a save.
                _uiState.update { it.copy(tempSelectedAvatarUrl = event.url) }
            }
            is ProfileEvent2.ColorPreviewChanged -> {
                _uiState.update { it.copy(tempSelectedColor = event.color) }
            }
            is ProfileEvent2.CancelEdit -> {
                // The preview goes back to the look the settings hold.
                _uiState.update {
                    it.copy(
                        tempSelectedAvatarUrl = it.currentAvatarUrl,
                        tempSelectedColor = it.currentColor
                    )
                }
            }
            is ProfileEvent2.SaveProfile -> {
                // The previewed look becomes the settings' look, saved with them.
                _uiState.update { it.copy(
                    currentAvatarUrl = it.tempSelectedAvatarUrl, 
                    currentColor = it.tempSelectedColor
                ) }
            }
            is ProfileEvent2.AvatarChanged -> {
                _uiState.update { it.copy(tempSelectedAvatarUrl = event.url) }
            }
            is ProfileEvent2.AgentColorChanged -> {
                _uiState.update { it.copy(tempSelectedColor = event.color) }
            }
            is ProfileEvent2.IntroPromptChanged -> {
                _uiState.update { it.copy(introPrompt = event.text) }
            }
            is ProfileEvent2.DemandPromptChanged -> {
                _uiState.update { it.copy(demandPrompt = event.text) }
            }
            is ProfileEvent2.AnswerPromptChanged -> {
                _uiState.update { it.copy(answerPrompt = event.text) }
            }
            is ProfileEvent2.RefreshProfile -> {
                // This event runs the save. SaveProfile only commits the preview, so it must come
                // first for a new look to be saved.
                saveAgentConfig()
            }
            is ProfileEvent2.ResetDemand -> {
                // Both flags are cleared so one success or error is not handled twice.
                _uiState.update { it.copy(saveSuccess = false, errorMessage = null) }
            }
            else -> {}
        }
    }
}
