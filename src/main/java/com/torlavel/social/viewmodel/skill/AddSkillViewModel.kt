/*
 * Builds the add-skill screen state and turns user events into a skill-parse request to
 * SocialRepository. onEvent is the only public entry. It edits the image list, text and mode, and
 * on Done it routes to the image branch or the text branch. The image branch first uploads images
 * to get file IDs. Every branch sets isProcessing on entry and clears it with either
 * processSuccess or errorMessage. The agent config flow keeps tagColor current for as long as the
 * ViewModel lives.
 */
package com.torlavel.social.viewmodel.skill

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torlavel.social.R
import com.torlavel.social.data.SocialRepository
import com.torlavel.social.data.UploadFileScene
import com.torlavel.social.utils.ColorHelper
import com.torlavel.social.viewmodel.interaction.ShowToast
import com.torlavel.social.viewmodel.interaction.ShowToastRes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update

class AddSkillViewModel(
    private val repository: SocialRepository,
    private val context: Context
) : ViewModel() {

    private val _uiState = MutableStateFlow(AddSkillUiState())
    val uiState: StateFlow<AddSkillUiState> = _uiState.asStateFlow()

    val userId: String
        get() = repository.getUserId()

    init {
        // Collected in viewModelScope, so it stops when the ViewModel is cleared. A null config or
        // colour passes null to paletteToHex.
        repository.currentAgentConfig
            .onEach { config ->
                _uiState.update {
                    it.copy(
                        tagColor = ColorHelper.paletteToHex(config?.color?.uiColor)
                    )
                }
            }.launchIn(viewModelScope)
    }

    /**
     * 处理技能创建
     */
    private fun processSkillCreation() {
        // Drops repeated Done clicks while a parse is already running, so only one request is
        // active at a time.
        if (_uiState.value.isProcessing) return

        viewModelScope.launch {
            _uiState.update { it.copy(isProcessing = true, errorMessage = null) }

            when (_uiState.value.currentMode) {
                AddSkillMode.INTELLIGENT -> processIntelligentCreation()
                AddSkillMode.MANUAL -> processManualCreation()
                else -> return@launch
            }
        }
    }

    /**
     * 智能创建分支 (图片识别)
     */
    private suspend fun processIntelligentCreation() {
        val images = _uiState.value.intelligentImages
        val skillImageIds = uploadImages(images)

        // Empty when no image was selected or every upload failed. Partial success still goes
        // ahead with only the IDs that uploaded.
        if (skillImageIds.isEmpty()) {
            ShowToast("图片上传失败，请稍后重试")
            _uiState.update { it.copy(isProcessing = false, errorMessage = "图片上传失败") }
            return
        }

        // Both branches send source 1 with async true. The image branch sends fileIds and no text.
        repository.parseUserSkill(
            source = 1,
            async = true,
            fileIds = skillImageIds,
            text = null
        ).onSuccess {
            _uiState.update { state -> state.copy(isProcessing = false, processSuccess = true) }
        }.onFailure {
            ShowToastRes(R.string.network_error, this)
            _uiState.update { state -> state.copy(isProcessing = false, errorMessage = "解析失败") }
        }
    }

    /**
     * 手动创建分支 (文字输入)
     */
    private suspend fun processManualCreation() {
        val text = _uiState.value.manualText.text
        // Whitespace-only text counts as blank and is rejected before any network call.
        if (text.isBlank()) {
            ShowToast("请输入有效内容")
            _uiState.update { it.copy(isProcessing = false, errorMessage = "请输入内容") }
            return
        }

        repository.parseUserSkill(
            source = 1,
            async = true,
            fileIds = null,
            text = text
        ).onSuccess {
            _uiState.update { state -> state.copy(isProcessing = false, processSuccess = true) }
        }.onFailure {
            ShowToastRes(R.string.network_error, this)
            _uiState.update { state -> state.copy(isProcessing = false, errorMessage = "解析失败") }
        }
    }


    /**
     * 上传图片，返回上传成功的文件 ID
     */
    private suspend fun uploadImages(uris: List<Uri>): List<String> {
        // A failed upload becomes null through getOrNull.
        val uploadDeferreds = uris.map { uri ->
            coroutineScope {
                async(Dispatchers.IO) {
                    repository.uploadImage(uri, UploadFileScene.SKILL).getOrNull()
                }
            }
        }
        // mapNotNull drops failed uploads, so the result can be shorter than uris. For example, 3
        // images with one failure give 2 IDs.
        return uploadDeferreds.awaitAll().mapNotNull { it?.fileId }
    }

    fun onEvent(event: AddSkillEvent) {
        when (event) {
            is AddSkillEvent.OnModeChange -> _uiState.update { it.copy(currentMode = event.mode) }
            is AddSkillEvent.OnImagesSelected -> {
                // Appends the new URIs and keeps any duplicates, so picking the same image twice
                // lists and uploads it twice.
                _uiState.update { it.copy(intelligentImages = it.intelligentImages + event.uris) }
            }
            is AddSkillEvent.OnImageRemoved -> {
                // List minus removes only the first matching URI, so one copy of a duplicate
                // remains.
                _uiState.update { it.copy(intelligentImages = it.intelligentImages - event.uri) }
            }
            is AddSkillEvent.OnManualTextChanged -> _uiState.update { it.copy(manualText = event.text) }
            AddSkillEvent.OnDoneClicked -> processSkillCreation()
            // Clears the success and error flags so the screen does not react to the previous
            // result again.
            AddSkillEvent.OnBackPressed -> {
                // 重置成功与错误状态
                _uiState.update { it.copy(processSuccess = false, errorMessage = null) }
            }
        }
    }


}
