/*
 * Drives the onboarding screens from a single OnboardingUiState flow. onEvent handlers, the save
 * and upload coroutines and the analysis animations all write that flow, and a SharedFlow signals
 * when the guide has finished. Profile, birthday and agent avatar choices are checked locally,
 * then sent to SocialRepository, and status integers in the state, where 1 marks work in progress,
 * block repeated calls. A separate preset reducer tracks whether a server preset for the more-info
 * step is loading, available or absent, and publishGuidePresetState copies it into the UI state.
 * Submitting more info uploads local images, asks the repository to parse them and animates
 * progress until the call returns.
 */
package com.torlavel.social.viewmodel.onboarding

import android.util.Log
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.social.model.ImageSource

import com.android.basiclib.auth.UserManager
import com.android.basiclib.utils.AppContextHolder
import com.torlavel.app_api.entity.NoviceGuideType
import com.torlavel.social.data.UploadFileScene
import com.torlavel.social.R
import com.torlavel.social.data.SocialRepository
import com.torlavel.social.data.conversation.ConversationRepository
import com.torlavel.social.exception.ServiceException
import com.torlavel.social.model.UpdateAgentConfigRequest
import com.torlavel.social.model.UpdateUserProfileRequest
import com.torlavel.social.startup.StartupAdmissionCoordinator
import com.torlavel.social.utils.composeTaraAvatarAsync
import com.torlavel.social.utils.limitLength
import com.torlavel.social.utils.saveBoardingGuideStep
import com.torlavel.social.viewmodel.interaction.InteractionUiHelper
import com.torlavel.social.viewmodel.interaction.showToastResId
import java.util.Calendar
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import androidx.navigation.NavController
import com.torlavel.social.ui.navigation.OnboardingLoadingRoute
import logging.AppLogger

/**
 * 统一引导页 ViewModel
 */
class OnboardingViewModel(
    private val repository: SocialRepository,
    internal val conversationRepository: ConversationRepository,
    private val startupAdmissionCoordinator: StartupAdmissionCoordinator,
) : ViewModel() {

    /**
     * Every handler changes the state through update with copy. Being internal, it can also be
     * written by other code in the module.
     */
    internal val _uiState = MutableStateFlow(OnboardingUiState())

    val uiState = _uiState.asStateFlow()

    /**
     * Has no replay and no buffer, so emit suspends until current collectors take the value, and a
     * value emitted with no collector is dropped.
     */
    private val _finishGuideSuccess = MutableSharedFlow<Unit>()

    val finishGuideSuccess = _finishGuideSuccess.asSharedFlow()

    /**
     * Holds the preset load state, the entered and user-edited flags and whether a preset was
     * applied. It lives outside _uiState and reaches the UI only through publishGuidePresetState.
     */
    private val guidePresetReducer = OnboardingGuidePresetViewModel()

    private var guidePresetJob: Job? = null

    /**
     * The analysis coroutine; activateTaraAndParseData cancels any previous one before starting a
     * new one.
     */
    private var processJob: Job? = null

    /**
     * Each launch collects a repository flow for as long as viewModelScope lives and ignores the
     * values it emits.
     */
    init {
        viewModelScope.launch {
            repository.getCurrentUserProfile().collect { }
        }
        viewModelScope.launch {
            repository.getCurrentAgentConfig().collect { }
        }
        viewModelScope.launch {
            repository.getSkillCardFlowById(repository.getUserId())
                .collect { }
        }
    }

    /**
     * Runs the more-info analysis. It sets savingStatus to 1 and starts the text and progress
     * animations as child jobs. It then uploads local images, calls parseUserSkill, and ends
     * through finishAnalysisSuccess or resetAnalysisState, both of which cancel the two
     * animations. savingStatus is shared with saveUserInfo, so neither starts while the other is
     * at 1.
     */
    private fun activateTaraAndParseData() {
        // 解析进行中则不重复触发
        if (_uiState.value.savingStatus == 1) return
        processJob?.cancel()
        processJob = viewModelScope.launch {
            _uiState.update { it.copy(savingStatus = 1, isAnalysisFailed = false, loadingProgress = 0f) }
            // 启动动画协程
            val textJob = launch { animateLoadingText() }
            val progressJob = launch { animateProgressBar() }

            // The returned ids follow the order of the image list, with failed uploads left out.
            val finalUrls = resolveGuideFileIds(_uiState.value.moreInfoImages.toList())
            val finalBaseText = _uiState.value.moreInfoText.text.trimEnd().toString()

            // Only trailing whitespace is removed from the text, and an empty id list is sent as
            // null.
            repository.parseUserSkill(
                source = 1,
                async = false,
                fileIds = finalUrls.ifEmpty { null },
                text = finalBaseText,
                fromNoviceGuide = true
            ).onSuccess {
                finishAnalysisSuccess(textJob, progressJob)
            }.onFailure {
                InteractionUiHelper.showToastResId(R.string.network_error, this)
                resetAnalysisState(textJob, progressJob)
            }
        }
    }

    /**
     * 动画逻辑：轮换加载文案
     */
    internal suspend fun animateLoadingText() {
        // Six texts at 2000 ms each, so the last one appears at the tenth second and stays until
        // the job is cancelled.
        val texts = listOf(
            R.string.ic_guide_tara_init_1,
            R.string.ic_guide_tara_init_2,
            R.string.ic_guide_tara_init_3,
            R.string.ic_guide_tara_init_4,
            R.string.ic_guide_tara_init_5,
            R.string.ic_guide_tara_init_6
        )

        if (!coroutineContext.isActive) return
        texts.forEach { resId ->
            _uiState.update { it.copy(loadingText = resId) }
            delay(2000L)
        }
    }

    /**
     * 动画逻辑：平滑递增（约 10 秒到达 95%）
     */
    internal suspend fun animateProgressBar() {
        // Progress follows wall-clock time rather than counting ticks, so a late tick still lands
        // on the right value.
        val startTime = System.currentTimeMillis()
        val maxProgress = 0.95f
        val duration = 10000L

        while (coroutineContext.isActive) {
            val elapsed = System.currentTimeMillis() - startTime
            // Example: after 5000 ms rawProgress is 0.5 and the bar shows 0.475. At 10000 ms or
            // later it is set to 0.95 and the loop stops right after.
            val rawProgress = (elapsed.toFloat() / duration).coerceIn(0f, 1f)

            // Once the bar is at 0.95 or above, for example at 1.0 set by finishAnalysisSuccess,
            // no tick writes a lower value.
            if (_uiState.value.loadingProgress < maxProgress) {
                _uiState.update { it.copy(loadingProgress = rawProgress * maxProgress) }
            }

            if (rawProgress >= 1f) break
            delay(200L)
        }
    }

    /**
     * 成功收尾：停止动画，进度拉满
     */
    private fun finishAnalysisSuccess(vararg jobs: Job) {
        // The animation jobs are cancelled before the final state is written, so no later tick
        // changes the bar after it reaches 1.0.
        jobs.forEach { it.cancel() }
        _uiState.update { it.copy(savingStatus = 2, isAnalysisFailed = false, loadingProgress = 1.0f) }
        // This launch is a new child of viewModelScope rather than of processJob, so cancelling
        // the analysis job does not stop the profile sync.
        viewModelScope.launch {
            repository.syncCurrentUserProfile()
        }
    }

    /**
     * 失败收尾：停止动画，标记解析失败
     */
    private fun resetAnalysisState(vararg jobs: Job) {
        jobs.forEach { it.cancel() }
        // Returning savingStatus to 0 lets the guard in activateTaraAndParseData allow a retry,
        // and isAnalysisFailed tells the UI the run failed.
        _uiState.update { it.copy(savingStatus = 0, isAnalysisFailed = true, loadingProgress = 0f) }
    }

    /**
     * For UpdateUserInfo, ConfirmSkills and TaraAvatar, first resets that step's status field to
     * 0. Each listed step then runs its work in a new viewModelScope coroutine, and any other step
     * does nothing.
     */
    private fun handleStepCompleted(step: OnBoardingStep) {
        when (step) {
            OnBoardingStep.UpdateUserInfo -> {
                _uiState.update { it.copy(savingStatus = 0) }
                viewModelScope.launch { StepSaveJob2(step).run() }
            }
            OnBoardingStep.ConfirmSkills -> {
                _uiState.update { it.copy(updateSkills = 0) }
                viewModelScope.launch { StepSaveJob4(step).run() }
            }
            OnBoardingStep.TaraAvatar -> {
                _uiState.update { it.copy(uploadStatus = 0) }
                viewModelScope.launch { StepSaveJob6(step).run() }
            }
            OnBoardingStep.SocialTip -> {
                viewModelScope.launch { StepSaveJob7(step).run() }
            }
            OnBoardingStep.FinishGuide -> {
                viewModelScope.launch {
                    // The launch scope becomes the receiver of handleStepCompletedFlow, which uses
                    // it for the failure toast.
                    handleStepCompletedFlow(step)
                }
            }
            else -> {
            }
        }
    }

    /**
     * 跳转到下一个步骤
     */
    private fun jumpToNextStep() {
        // Moves forward by index in UserInfoStep.values(); on the last step nothing changes.
        val nextIndex = _uiState.value.userInfoStep.index + 1
        if (nextIndex < UserInfoStep.values().size) {
            _uiState.update { it.copy(userInfoStep = UserInfoStep.values()[nextIndex]) }
        }
    }

    /** The activate button of the more-info step: starts the analysis and shows its progress page. */
    fun submitUserInfo(navController: NavController) {
        activateTaraAndParseData()
        // Navigation happens even when activateTaraAndParseData returned early because an analysis
        // was already running.
        navController.navigate(OnboardingLoadingRoute)
    }

    /**
     * Called when the more-info editor opens. Setting moreInfoEntered matters for a request still
     * in flight, because a later successful response applies the preset only when this flag is
     * set. Idle or Unavailable starts a request, Available applies the cached preset now, and
     * Loading or NoPreset leaves the fields as they are.
     */
    fun onMoreInfoEntered() {
        if (!guidePresetReducer.state.moreInfoEntered) {
            guidePresetReducer.state = guidePresetReducer.state.copy(moreInfoEntered = true)
        }
        val transition = when (guidePresetReducer.state.loadState) {
            OnBoardingState.Idle, OnBoardingState.Unavailable -> GuidePresetTransition(shouldRequest = true)
            is OnBoardingState.Available -> guidePresetReducer.applyLoadedPreset()
            is OnBoardingState.Loading, OnBoardingState.NoPreset -> GuidePresetTransition()
        }
        AppLogger.log(
            TAG,
            "stage=editor result=entered appliedPreset=${transition.appliedPreset != null} " +
                "shouldRequest=${transition.shouldRequest} hasUserEdited=${guidePresetReducer.state.hasUserEdited}",
            priority = Log.INFO,
        )
        publishGuidePresetState(transition)
        if (transition.shouldRequest) {
            requestGuidePresetIfNeeded(source = "more_info_enter")
        }
    }

    fun prefetchGuidePreset() {
        requestGuidePresetIfNeeded(source = "prefetch")
    }

    /**
     * Starts a fetch only from Idle or Unavailable with a non-blank user id, moving to
     * Loading(ownerUserId); otherwise it logs why it skipped. The owner id is captured so the
     * response can be checked against a later account change.
     */
    private fun requestGuidePresetIfNeeded(source: String) {
        val ownerUserId = UserManager.getUserId().orEmpty()
        val shouldRequest = ownerUserId.isNotBlank() &&
            (guidePresetReducer.state.loadState is OnBoardingState.Idle ||
                guidePresetReducer.state.loadState is OnBoardingState.Unavailable)
        if (shouldRequest) {
            guidePresetReducer.state =
                guidePresetReducer.state.copy(loadState = OnBoardingState.Loading(ownerUserId))
        } else {
            val reason = when {
                ownerUserId.isBlank() -> "owner_unavailable"
                else -> "already_requested"
            }
            AppLogger.log(TAG, "stage=request result=skip source=$source reason=$reason", priority = Log.INFO)
            return
        }

        AppLogger.log(TAG, "stage=request result=started source=$source", priority = Log.INFO)
        // Publishes the Loading state before the network call so the UI sees it at once.
        publishGuidePresetState()

        guidePresetJob = viewModelScope.launch {
            val presetResult = repository.getGuidePreset()
            val currentOwnerUserId = UserManager.getUserId().orEmpty()
            val transition = presetResult.fold(
                onSuccess = { presetResp ->
                    val loadingState = guidePresetReducer.state.loadState as? OnBoardingState.Loading
                    val transition = when {
                        // If the state is no longer Loading for this owner, it was replaced during
                        // the call, so the response is ignored without changing state.
                        loadingState?.ownerUserId != ownerUserId -> GuidePresetTransition()
                        // The signed-in user changed during the call. The preset is discarded, and
                        // Unavailable lets the new user request again.
                        ownerUserId != currentOwnerUserId -> {
                            guidePresetReducer.state =
                                guidePresetReducer.state.copy(loadState = OnBoardingState.Unavailable)
                            GuidePresetTransition()
                        }
                        // NoPreset is final, because requestGuidePresetIfNeeded only starts from
                        // Idle or Unavailable.
                        !presetResp.hasPreset -> {
                            guidePresetReducer.state =
                                guidePresetReducer.state.copy(loadState = OnBoardingState.NoPreset)
                            GuidePresetTransition()
                        }
                        else -> {
                            // The text passes through limitLength with a limit of 1000.
                            val presetText = presetResp.text.orEmpty().limitLength(1000, null)
                            // 只保留字段完整的预设图片，最多 9 张
                            val presetImages = presetResp.images.orEmpty().mapNotNull { image ->
                                val imgId = image.imgId?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
                                val origUrl = image.origUrl?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
                                val thumbUrl = image.thumbUrl?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
                                // Example: of 12 images where one lacks thumbUrl, 11 pass the
                                // filter and the first 9 are kept.
                                val width = image.width ?: return@mapNotNull null
                                val height = image.height ?: return@mapNotNull null
                                ImageSource.Preset(imgId, origUrl, thumbUrl, width, height)
                            }.take(9)
                            val preset = OnboardingPreset(presetText, presetImages)
                            guidePresetReducer.state = guidePresetReducer.state.copy(
                                loadState = OnBoardingState.Available(ownerUserId, preset)
                            )
                            // If the editor is already open, the preset is applied now. Otherwise
                            // it stays cached as Available until onMoreInfoEntered applies it.
                            if (guidePresetReducer.state.moreInfoEntered) {
                                guidePresetReducer.applyLoadedPreset()
                            } else {
                                GuidePresetTransition()
                            }
                        }
                    }
                    val applyResult = when {
                        // applyResult and validImageCount only feed the log line. validImageCount
                        // is counted before the nine-image cap, so it can exceed 9.
                        ownerUserId != currentOwnerUserId -> "discarded_account_changed"
                        transition.appliedPreset != null -> "applied"
                        guidePresetReducer.state.hasUserEdited -> "kept_user_edit"
                        presetResp.hasPreset -> "cached"
                        else -> "no_preset"
                    }
                    val validImageCount = presetResp.images.orEmpty().count { image ->
                        !image.imgId.isNullOrBlank() && !image.origUrl.isNullOrBlank() &&
                            !image.thumbUrl.isNullOrBlank() && image.width != null && image.height != null
                    }
                    AppLogger.log(
                        TAG,
                        "stage=request result=success hasPreset=${presetResp.hasPreset} " +
                            "validImageCount=$validImageCount " +
                            "applyResult=$applyResult",
                        priority = Log.INFO,
                    )
                    transition
                },
                onFailure = { error ->
                    val loadingState = guidePresetReducer.state.loadState as? OnBoardingState.Loading
                    if (loadingState?.ownerUserId == ownerUserId) {
                        // Only a Loading state owned by the same user is reset, so a request for
                        // another account is left alone; Unavailable then allows a retry.
                        guidePresetReducer.state =
                            guidePresetReducer.state.copy(loadState = OnBoardingState.Unavailable)
                    }
                    AppLogger.log(
                        TAG,
                        "stage=request result=failed fallback=manual_entry type=${error::class.java.simpleName}",
                        priority = Log.WARN,
                    )
                    GuidePresetTransition()
                },
            )
            // Published from the coroutine, so the UI gets the new load state and any applied
            // preset in one update.
            publishGuidePresetState(transition)
        }
    }

    /**
     * Copies the reducer's flags into _uiState. Only when the transition carries an applied preset
     * are the text field and image list replaced; without one the user's input is kept. The
     * default transition just republishes the flags.
     */
    private fun publishGuidePresetState(transition: GuidePresetTransition = GuidePresetTransition()) {
        val reducerState = guidePresetReducer.state
        _uiState.update { current ->
            current.copy(
                moreInfoText = transition.appliedPreset?.let {
                    TextFieldValue(text = it.text)
                } ?: current.moreInfoText,
                moreInfoImages = transition.appliedPreset?.images ?: current.moreInfoImages,
                guidePresetLoadState = reducerState.loadState,
                hasUserEditedMoreInfo = reducerState.hasUserEdited,
                guidePresetApplied = reducerState.presetApplied,
            )
        }
        if (transition.showAppliedToast) {
            InteractionUiHelper.showToast(
                this,
                "\u5df2\u6839\u636e\u4f60\u7684\u7533\u8bf7\u95ee\u5377\u81ea\u52a8\u586b\u5199"
            )
        }
    }

    fun onEvent(event: OnBoardingEvent) {
        when (event) {
            // page 1
            is OnBoardingEvent.OnGenderSelect -> {
                _uiState.update { currentState ->
                    currentState.copy(
                        gender = event.gender
                    )
                }
            }
            is OnBoardingEvent.OnYearChanged -> {
                // Each part of the birthday revalidates the whole date after the state holds the
                // new value.
                _uiState.update { it.copy(year = event.year) }
                validateBirthday()
            }
            is OnBoardingEvent.OnMonthChanged -> {
                _uiState.update { it.copy(month = event.month) }
                validateBirthday()
            }
            is OnBoardingEvent.OnDayChanged -> {
                _uiState.update { it.copy(day = event.day) }
                validateBirthday()
            }

            // page 2
            is OnBoardingEvent.OnNicknameChanged -> {
                _uiState.update { it.copy(nickname = event.nickname) }
            }

            is OnBoardingEvent.OnAvatarSelected -> {
                _uiState.update { it.copy(selectedUri = event.uri) }
            }

            is OnBoardingEvent.OnAvatarCropped -> {
                _uiState.update { it.copy(avatarUri = event.uri) }
            }

            is OnBoardingEvent.OnSaveInfo -> {
                saveUserInfo(event.saveAvatar)
            }

            is OnBoardingEvent.OnMoreInfoTextChanged -> {
                // Each text or image edit first sets hasUserEdited in the preset reducer and
                // republishes it.
                markMoreInfoEdited()
                _uiState.update { it.copy(moreInfoText = event.text) }
            }
            is OnBoardingEvent.OnMoreInfoImagesSelected -> {
                markMoreInfoEdited()
                val currentList = _uiState.value.moreInfoImages
                // At most nine images in total. Example: with 7 already chosen and 5 picked, only
                // the first 2 new ones are added. With nine already chosen, a toast is shown and
                // nothing is added.
                val availableSlots = 9 - currentList.size
                if (availableSlots > 0) {
                    val newImages = event.uris.take(availableSlots).map { ImageSource.Local(it) }
                    _uiState.update { it.copy(moreInfoImages = currentList + newImages) }
                } else {
                    InteractionUiHelper.showToast(
                        this,
                        "\u6700\u591a\u53ea\u80fd\u4e0a\u4f209\u5f20\u622a\u56fe"
                    )
                }
            }
            is OnBoardingEvent.OnMoreInfoImageRemoved -> {
                markMoreInfoEdited()
                // List minus an element removes only its first equal occurrence.
                _uiState.update { it.copy(moreInfoImages = it.moreInfoImages - event.image) }
            }
            OnBoardingEvent.OnSkipClicked -> {
                activateTaraAndParseData()
            }

            is OnBoardingEvent.OnStepCompleted -> {
                handleStepCompleted(event.step)
            }
            OnBoardingEvent.OnBackPressed -> {
                // 返回上一页
                val currentIndex = _uiState.value.userInfoStep.index - 1
                if (currentIndex >= 0) {
                    _uiState.update { it.copy(userInfoStep = UserInfoStep.values()[currentIndex]) }
                }
            }
            OnBoardingEvent.OnNextClicked -> {
                jumpToNextStep()
            }
            is OnBoardingEvent.OnColorPreview -> _uiState.update { it.copy(tempSelectedColor = event.color) }
            is OnBoardingEvent.OnAvatarShapePreview -> _uiState.update { it.copy(tempSelectedAvatarUrl = event.url) }
            OnBoardingEvent.OnAvatarRemoved -> saveAgentConfig()
            OnBoardingEvent.OnSubmitClicked -> loadAgentConfig()
            OnBoardingEvent.OnMoreInfoDismissed -> _uiState.update { it.copy(updateSkills = 2) }
            else -> {}
        }
    }

    /**
     * Sets hasUserEdited once and logs only on that first change, but republishes the reducer
     * state on every call.
     */
    private fun markMoreInfoEdited() {
        val wasEdited = guidePresetReducer.state.hasUserEdited
        if (!guidePresetReducer.state.hasUserEdited) {
            guidePresetReducer.state = guidePresetReducer.state.copy(hasUserEdited = true)
        }
        if (!wasEdited) {
            AppLogger.log(TAG, "stage=editor result=dirty reason=user_edit", priority = Log.INFO)
        }
        publishGuidePresetState()
    }

    /**
     * Fetches the saved agent config and the option lists in parallel. getConfigStatus is 1 while
     * waiting, 2 on success and 0 if either call fails.
     */
    fun loadAgentConfig() {
        _uiState.update { it.copy(getConfigStatus = 1) }
        // 并发执行
        viewModelScope.launch {
            val configChallengeTask = async { repository.getUserAgentConfig() }
            val optionChallengeTask = async { repository.getAgentConfigOptions() }

            val configResp = configChallengeTask.await()
            val optionResp = optionChallengeTask.await()

            // Both calls must succeed; one failure discards the other result too.
            if (configResp.isSuccess && optionResp.isSuccess) {
                val currentConfigResp = configResp.getOrNull()
                val agentConfig = currentConfigResp?.agentConfig
                val currentOptionsResp = optionResp.getOrNull()

                // 优先使用推荐配置，缺失时回退到已保存的 Agent 配置
                val finalColor = currentOptionsResp?.recColor
                    ?: agentConfig?.color

                // The avatar falls back to the saved original URL and then to an empty string,
                // which saveAgentConfig treats as nothing selected.
                val recAvatarUrl = currentOptionsResp?.recAvatarUrl
                    ?: agentConfig?.origAvatarUrl.orEmpty()
                val avatarUrlList = currentOptionsResp?.avatarUrls.orEmpty()
                val colors = currentOptionsResp?.colors.orEmpty()
                // The recommended or saved values become the temporary selection that the preview
                // events later overwrite.
                _uiState.update {
                    it.copy(
                        getConfigStatus = 2,
                        avatarOptions = avatarUrlList,
                        colorOptions = colors,
                        tempSelectedAvatarUrl = recAvatarUrl,
                        tempSelectedColor = finalColor,
                    )
                }
            } else {
                _uiState.update { it.copy(getConfigStatus = 0) }
            }
        }
    }

    /**
     * 保存agent配置信息
     */
    private fun saveAgentConfig() {
        // Needs a selected color and a non-empty avatar URL. It then composes the avatar image
        // locally, uploads it, deletes the local file and saves the config. Every failure path
        // returns uploadStatus to 0 so the user can retry.
        val colorSnapshot = _uiState.value.tempSelectedColor
        val agentAvatarUrl = _uiState.value.tempSelectedAvatarUrl
        if (colorSnapshot == null || agentAvatarUrl.isEmpty()) return
        // 防抖：上传中拒绝触发
        if (_uiState.value.uploadStatus == 1) return
        viewModelScope.launch {
            _uiState.update { it.copy(uploadStatus = 1) }
            val uploadedFileUrl = arrayOfNulls<String>(1)
            // 第一步：本地合成头像图片
            val localImageFile = composeTaraAvatarAsync(
                colorSnapshot.alpha,
                AppContextHolder.context,
                agentAvatarUrl,
                colorSnapshot.uiColor
            )

            if (localImageFile == null) {
                InteractionUiHelper.showToastResId(R.string.network_error, this)
                _uiState.update { it.copy(uploadStatus = 0) }
                return@launch
            }

            // 第二步：上传合成后的头像
            val fileName = localImageFile.name
            val uploadResult = repository.uploadFile(
                file = localImageFile,
                fileName = fileName,
                scene = UploadFileScene.AGENT_AVATAR
            )
            if (uploadResult.isFailure) {
                InteractionUiHelper.showToastResId(R.string.network_error, this)
                _uiState.update { it.copy(uploadStatus = 0) }
                return@launch
            }

            val uploadedResultKit = uploadResult.getOrNull()
            // A successful upload without a body leaves the URL null, and that null is still sent
            // as avatarUrl.
            uploadedFileUrl[0] = uploadedResultKit?.fileUrl

            // 删除本地临时文件
            try {
                // File deletion errors are ignored, since the upload has already finished.
                localImageFile.delete()
            } catch (e: Exception) {
            }

            // 第三步：保存 Agent 配置
            val ultimateConfig = UpdateAgentConfigRequest(
                origAvatarUrl = _uiState.value.tempSelectedAvatarUrl,
                avatarUrl = uploadedFileUrl[0],
                color = _uiState.value.tempSelectedColor
            )

            // The request reads tempSelectedAvatarUrl and tempSelectedColor from the state at this
            // point, not from the snapshots taken before the upload.
            val result = repository.updateUserAgentConfig(ultimateConfig)
            if (result.isSuccess) {
                // uploadStatus 2 marks completion. The guard only blocks 1, so a later save can
                // still run.
                _uiState.update { it.copy(
                    uploadStatus = 2,
                    finalTaraAvatar = uploadedFileUrl[0]
                ) }
                repository.executeInAppScope {
                }
            }
            // On failure, a ServiceException supplies its own toast text; other errors use a fixed
            // message.
            result.exceptionOrNull()?.let { throwable ->
                InteractionUiHelper.showToast(
                    this,
                    if (throwable is ServiceException)
                        throwable.toast
                    else
                        "\u4fdd\u5b58\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01"
                )
                _uiState.update { it.copy(uploadStatus = 0) }
            }
        }
    }

    /**
     * Uploads the cropped avatar when asked, then sends nickname, gender and birthday with
     * fromNoviceGuide set. On success it returns savingStatus to 0 and advances the step.
     */
    private fun saveUserInfo(
        saveAvatar: Boolean = false
    ) {
        // 防抖：正在保存中则拒绝新的请求
        if (_uiState.value.savingStatus == 1) return
        viewModelScope.launch {
            _uiState.update { it.copy(savingStatus = 1) }

            var newAvatarUrl: String? = null

            // 需要保存头像且已选择图片时先上传
            if (saveAvatar && _uiState.value.avatarUri != null) {
                val avatarUri = _uiState.value.avatarUri!!
                val uploadResult = repository.uploadImage(avatarUri, UploadFileScene.USER_AVATAR)
                if (uploadResult.isFailure) {
                    InteractionUiHelper.showToast(this, "\u5934\u50cf\u4e0a\u4f20\u5931\u8d25")
                    _uiState.update { it.copy(savingStatus = 0) }
                    return@launch
                }
                val uploadResp = uploadResult.getOrNull()
                newAvatarUrl = uploadResp?.fileUrl
            }

            // All spaces are removed from the nickname sent to the server, while finalUserName
            // keeps the text as typed. Example: a b is sent as ab.
            val nickName = _uiState.value.nickname.text.replace(" ", "")
            // birthday is birthdaySecond, which validateBirthday leaves null while the date is
            // incomplete or invalid. avatarUrl stays null when nothing was uploaded.
            val request = UpdateUserProfileRequest(
                avatarUrl = newAvatarUrl,
                nickname = nickName,
                gender = _uiState.value.gender,
                birthday = _uiState.value.birthdaySecond,
                fromNoviceGuide = true
            )

            val result = repository.updateUserProfile(request)

            if (result.isSuccess) {
                // With saveAvatar true, finalUserAvatar takes the new URL even when it is null, as
                // when no avatar was selected. Otherwise the previous value is kept.
                _uiState.update {
                    it.copy(
                        savingStatus = 0,
                        finalUserName = _uiState.value.nickname.text,
                        finalUserAvatar = if (saveAvatar) {
                            newAvatarUrl
                        } else {
                            it.finalUserAvatar
                        },
                    )
                }
                // The step moves on before syncCurrentUserProfile runs, so the UI does not wait
                // for the sync.
                jumpToNextStep()
                repository.syncCurrentUserProfile()
            }

            result.exceptionOrNull()?.let { errorResult ->
                if (errorResult is ServiceException) {
                    InteractionUiHelper.showToast(this, errorResult.toast)
                } else {
                    InteractionUiHelper.showToastResId(R.string.network_error, this)
                }
                _uiState.update { it.copy(savingStatus = 0) }
            }
        }
    }

    /**
     * 验证生日是否有效
     */
    private fun validateBirthday() {
        // Only validates once the year has at least four characters and month and day are
        // non-empty. Partial input clears both the value and the error.
        val state = _uiState.value
        val yearText = state.year.text
        val monthText = state.month.text
        val dayText = state.day.text

        if (yearText.length >= 4 && monthText.isNotEmpty() && dayText.isNotEmpty()) {
            val y = yearText.toIntOrNull()
            val m = monthText.toIntOrNull()
            val d = dayText.toIntOrNull()

            if (y == null || m == null || d == null) {
                _uiState.update {
                    it.copy(birthdayError = "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u65e5\u671f")
                }
                return
            }

            // The month is range-checked before Calendar, which counts months from zero, receives
            // m - 1.
            if (m !in 1..12) {
                _uiState.update {
                    it.copy(birthdayError = "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u65e5\u671f")
                }
                return
            }

            try {
                val calendar = Calendar.getInstance()
                calendar.isLenient = false
                // set with year, month and day keeps the hour, minute and second of the current
                // moment, so birthdaySecond carries today's time of day in the default time zone.
                calendar.set(y, m - 1, d)
                // 非宽松模式下读取时间会校验日期，非法日期抛出异常
                calendar.time

                // A moment later than now is rejected. Today's date passes because its time of day
                // is the moment getInstance was called.
                if (calendar.timeInMillis > System.currentTimeMillis()) {
                    _uiState.update {
                        it.copy(
                            birthdaySecond = null,
                            birthdayError = "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u65e5\u671f"
                        )
                    }
                    return
                }
                // Stored as whole seconds since the epoch: milliseconds divided by 1000.
                _uiState.update { it.copy(birthdaySecond = calendar.timeInMillis / 1000, birthdayError = null) }
            } catch (e: Exception) {
                // Reached when non-lenient Calendar rejects a day outside the month, for example
                // day 31 with month 4.
                _uiState.update {
                    it.copy(
                        birthdaySecond = null,
                        birthdayError = "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u65e5\u671f"
                    )
                }
            }
        } else {
            // 输入尚不完整：清空生日与错误提示
            _uiState.update { it.copy(birthdaySecond = null, birthdayError = null) }
        }
    }

    companion object {
        private const val TAG = "OnboardingGuide"
    }

    /**
     * Uploads every Local image concurrently on Dispatchers.IO and waits for all of them. The
     * result keeps the input order, using imgId for Preset images and the uploaded fileId for
     * Local ones, and drops blank ids and failed uploads. Example: Preset a, Local x, Local y with
     * y failing gives a and the id of x.
     */
    private suspend fun resolveGuideFileIds(images: List<ImageSource>): List<String> = coroutineScope {
        // 并发上传本地图片，按下标记录返回的文件 id
        val uploadIds = images.mapIndexedNotNull { index, image ->
            (image as? ImageSource.Local)?.let { localImage ->
                async(Dispatchers.IO) {
                    index to repository.uploadImage(localImage.uri, UploadFileScene.GUIDE_MATERIAL)
                        .getOrNull()?.fileId
                }
            }
        }.awaitAll().toMap()

        return@coroutineScope images.mapIndexedNotNull { index, image ->
            when (image) {
                is ImageSource.Preset -> image.imgId.takeIf { it.isNotBlank() }
                is ImageSource.Local -> uploadIds[index]?.takeIf { it.isNotBlank() }
            }
        }
    }

    /**
     * Sets isFinishingGuide, then calls finishGuide with callbacks. On success, a new
     * viewModelScope coroutine stores the step locally and allows the onboarding completion
     * transition. It then hands the config fetches and push token registration to
     * executeInAppScope, emits finishGuideSuccess and clears the flag. Because emit waits for
     * collectors, the flag clears only after they receive the event.
     */
    private suspend fun CoroutineScope.handleStepCompletedFlow(step: OnBoardingStep) {
        // 乐观锁更新 isLoading
        _uiState.update { it.copy(isFinishingGuide = true) }
        repository.finishGuide(NoviceGuideType.ON_BOARDING.value,
            onSuccess = {
                viewModelScope.launch {
                    // 写入本地引导步骤标记
                    saveBoardingGuideStep(AppContextHolder.context, step.value)
                    startupAdmissionCoordinator.allowOnboardingCompletionTransition("DiscoverRoute")
                    repository.executeInAppScope(action = {
                        fetchUserAgentConfig()
                        fetchAgentConfigOptions()
                        repository.registerPushTokens()
                    })
                    _finishGuideSuccess.emit(Unit)
                    _uiState.update { it.copy(isFinishingGuide = false) }
                }
            }, onFailure = {
                InteractionUiHelper.showToastResId(R.string.network_error, this@handleStepCompletedFlow)
                _uiState.update { it.copy(isFinishingGuide = false) }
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
        local: ImageSource.Local,
    ): Pair<Int, String?> {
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
