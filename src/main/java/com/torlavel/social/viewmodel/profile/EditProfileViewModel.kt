/*
 * Holds the edit-profile screen state in a StateFlow and keeps it in step with the repository's
 * cached user profile. On creation, loadInitialData syncs the profile, stores the nickname
 * throttle values, then after a short delay calls resetStateToLatest, which copies the cached
 * profile into both the initial and current fields. onEvent changes only the current fields;
 * saveProfile compares them with the initial ones and sends just the changed values, uploading a
 * new avatar first. Choosing a background uploads and saves it at once. The isSaving flag keeps a
 * second save or background update from starting while one runs.
 */
package com.torlavel.social.viewmodel.profile

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torlavel.social.R
import com.torlavel.social.account.ProfileAccountSession
import com.torlavel.social.data.SocialRepository
import com.torlavel.social.data.UploadFileScene
import com.torlavel.social.data.local.entities.toContactList
import com.torlavel.social.data.local.entities.toMap
import com.torlavel.social.exception.ServiceException
import com.torlavel.social.model.UpdateUserProfileRequest
import com.torlavel.social.viewmodel.interaction.showToast
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import logging.AppLogger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.min

class EditProfileViewModel(
    private val repository: SocialRepository,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * Every coroutine in this class is started through this session's launchIfAllowed with true,
     * so none of them uses viewModelScope directly.
     */
    private val profileAccountSession = ProfileAccountSession.fromSavedStateHandle(savedStateHandle)

    private val _uiState = MutableStateFlow(EditProfileUiState())
    val uiState: StateFlow<EditProfileUiState> = _uiState.asStateFlow()

    /**
     * Seconds value sent by the server for the next allowed nickname change; -1 means none was
     * sent, so canModifyNickname falls back to the interval.
     */
    private var nextModifyNameTime = -1L
    /**
     * Nickname change interval in seconds; it stays at Long.MAX_VALUE until loadInitialData stores
     * the server value or the 5184000-second default.
     */
    private var modifyNameInterval = Long.MAX_VALUE

    init {
        loadInitialData()
    }
    /**
     * lastModifyTime is in seconds, because it is compared with the current time divided by 1000.
     * Null or 0 means the nickname was never changed, so changing it is allowed. For example, with
     * last=1000, no server time and an interval of 86400, a change is allowed once the current
     * time is past 87400 seconds; the test is strictly greater.
     */
    private fun canModifyNickname(lastModifyTime: Long?): Boolean {
        if (lastModifyTime == null || lastModifyTime == 0L) {
            return true
        }
        val currentTime = System.currentTimeMillis() / 1000  // 获取当前时间（秒）
        if (nextModifyNameTime != -1L) {
            // 如果服务器返回了允许修改时间
            return currentTime > nextModifyNameTime
        } else {
            // 客户端根据修改间隔计算，最长 60 天
            val modifyNameIntervalValue =
                min(modifyNameInterval, TimeUnit.DAYS.toMillis(60) / 1000)
            return currentTime - lastModifyTime > modifyNameIntervalValue
        }
    }

    /**
     * Always builds the date from the interval and ignores nextModifyNameTime, so the shown date
     * can differ from the server's allowed time. Returns an empty string when the nickname was
     * never changed.
     */
    private fun getNextModifyDate(lastModifyTime: Long?): String {
        if (lastModifyTime == null || lastModifyTime == 0L) {
            return ""
        }
        // Converts the interval to milliseconds and takes the smaller of it and 60 days; the
        // default 5184000 s becomes 5,184,000,000 ms.
        val modifyNameIntervalValue =
            min(modifyNameInterval * 1000, TimeUnit.DAYS.toMillis(60))
        val nextModifyDate = lastModifyTime * 1000 + modifyNameIntervalValue
        val nextModifyDateString =
            SimpleDateFormat("MM月dd日", Locale.getDefault()).format(Date(nextModifyDate))
        return nextModifyDateString
    }

    /**
     * Overwrites both the initial and current fields with the cached profile, which throws away
     * unsaved edits and any pending avatar or background URI. Does nothing when the cache is null.
     * Gender 1 maps to 男 and any other value to 女; birthday seconds are multiplied by 1000 before
     * formatting.
     */
    private fun resetStateToLatest() {
        profileAccountSession.launchIfAllowed(viewModelScope, true) {
            val latestProfile = repository.currentUserProfile.value
            if (latestProfile != null) {
                val initialGenderString =
                    if (latestProfile.gender == 1) "男" else "女"
                val initialBirthdayString =
                    SimpleDateFormat(
                        "yyyy-MM-dd", java.util.Locale.getDefault()
                    )
                        .format(Date(latestProfile.birthday * 1000))
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        initialUsername = latestProfile.nickName,
                        initialBio = latestProfile.signature,
                        initialGender = initialGenderString,
                        initialBirthday = initialBirthdayString,
                        initialPhoneNumber = latestProfile.phoneNumber,
                        currentUsername = latestProfile.nickName,
                        currentBio = latestProfile.signature,
                        currentGender = initialGenderString,
                        currentBirthday = initialBirthdayString,
                        isSaving = false,
                        saveSuccess = false,
                        avatarUrl = latestProfile.avatarUrl,
                        newAvatarUri = null,
                        currentSocialAccounts = latestProfile.contactInfo.toMap(),
                        initialSocialAccounts = latestProfile.contactInfo.toMap(),
                        backgroundUrl = latestProfile.backgroundUrl,
                        newBackgroundUri = null,
                        lastNicknameModifyTime = latestProfile.nicknameUpdateTime,
                        canModifyNickname = canModifyNickname(latestProfile.nicknameUpdateTime),
                        nextNicknameModifyDate = getNextModifyDate(latestProfile.nicknameUpdateTime),
                    )
                }
            }
        }
    }

    private fun saveProfile() {
        profileAccountSession.launchIfAllowed(viewModelScope, true) {
            // Ignores a second save while one is running; the flag is set right after this check,
            // inside the same coroutine.
            if (_uiState.value.isSaving) return@launchIfAllowed

            _uiState.update { it.copy(isSaving = true) }

            // Snapshot taken after isSaving is set; edits made after this point are not part of
            // this save.
            val currentProfile = _uiState.value

            var avatarUrl: String? = null
            // The avatar is uploaded before anything else. If the upload fails,
            // return@launchIfAllowed ends the whole save, so no other field is sent.
            if (currentProfile.newAvatarUri != null) {
                repository.uploadImage(currentProfile.newAvatarUri, UploadFileScene.USER_AVATAR)
                    .onSuccess { uploadDataModel ->
                        avatarUrl = uploadDataModel.fileUrl
                    }
                    .onFailure { throwable ->
                        showToast("头像上传失败")
                        _uiState.update {
                            it.copy(
                                isSaving = false
                            )
                        }
                        return@launchIfAllowed
                    }
            }

            // The comparison uses the raw text, but the value sent has all spaces removed. For
            // example, an initial "ab" edited to "a b" still counts as changed and sends "ab".
            val newUsername =
                if (currentProfile.currentUsername != currentProfile.initialUsername) {
                    currentProfile.currentUsername?.replace(" ", "")
                } else {
                    null
                }
            val newBio = if (currentProfile.currentBio != currentProfile.initialBio) {
                currentProfile.currentBio
            } else {
                null
            }

            // 男 is sent as 1 and anything else as 2. This matches resetStateToLatest, which shows
            // 男 for 1 and 女 for any other value.
            val newGender =
                if (currentProfile.currentGender != currentProfile.initialGender) {
                    if (currentProfile.currentGender == "男") 1 else 2
                } else {
                    null
                }


            val newBirthday =
                if (currentProfile.currentBirthday != currentProfile.initialBirthday) {
                    val timestamp = try {
                        // Locale.CHINA is used here while display formatting uses the default
                        // locale. The parsed milliseconds are divided by 1000 to give seconds.
                        SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                            .parse(currentProfile.currentBirthday.orEmpty())
                            ?.time?.div(1000)
                    } catch (e: Exception) {
                        AppLogger.e("TimeUtils", "parse day to time fail", e)
                        null
                    }

                    // An unparsable date gives null, so the birthday is then left unchanged rather
                    // than saved; a date before 1970 gives a negative timestamp and is saved.
                    timestamp
                } else {
                    null
                }

            // The contact maps are compared by content; the list is built only when some entry
            // differs.
            val newContactInfo =
                if (currentProfile.currentSocialAccounts != currentProfile.initialSocialAccounts) {
                    currentProfile.currentSocialAccounts.toContactList()
                } else {
                    null
                }

            // Unchanged fields stay null. The request is still sent when nothing changed, in which
            // case only avatarUrl may be set.
            val request = UpdateUserProfileRequest(
                gender = newGender,
                birthday = newBirthday,
                avatarUrl = avatarUrl,
                nickname = newUsername,
                signature = newBio,
                contactInfo = newContactInfo,
            )

            repository.updateUserProfile(request)
                .onSuccess {
                    _uiState.update {
                        it.copy(
                            isSaving = false,
                            saveSuccess = true,
                        )
                    }
                    // Reloading resets the initial fields to the saved values, so the next save
                    // compares against what the server now holds.
                    loadInitialData()
                }
                .onFailure { throwable ->
                    if (throwable is ServiceException) {
                        // A ServiceException supplies its own toast text; any other failure shows
                        // a generic retry message.
                        showToast(throwable.toast)
                    } else {
                        showToast("保存失败，请稍后重试！")
                    }
                    _uiState.update {
                        it.copy(
                            isSaving = false
                        )
                    }
                }
        }
    }

    /**
     * Uploads the chosen background and then saves only its URL, as two separate repository calls.
     * It shares the isSaving guard with saveProfile, so a selection made during a save is dropped
     * but its URI stays in the state.
     */
    private fun updateBackground() {
        profileAccountSession.launchIfAllowed(viewModelScope, true) {
            if (_uiState.value.isSaving) return@launchIfAllowed

            _uiState.update { it.copy(isSaving = true) }

            val currentProfile = _uiState.value
            // Passes newBackgroundUri as it is at this point; onEvent sets it just before calling
            // this method.
            repository.uploadImage(currentProfile.newBackgroundUri, UploadFileScene.BACKGROUND)
                .onSuccess { uploadDataModel ->
                    val request = UpdateUserProfileRequest(
                        backgroundUrl = uploadDataModel.fileUrl,
                    )
                    repository.updateUserProfile(request)
                        .onSuccess {
                            showToast(R.string.upload_cover_success)
                            _uiState.update {
                                it.copy(
                                    isSaving = false,
                                )
                            }
                            loadInitialData()
                        }
                        .onFailure { throwable ->
                            if (throwable is ServiceException && throwable.code == 20004) {
                                showToast(R.string.cover_illegal)
                            } else {
                                showToast(R.string.upload_cover_failed)
                            }
                            // On failure the pending background URI is cleared. On success it is
                            // cleared later, when loadInitialData reaches resetStateToLatest.
                            _uiState.update {
                                it.copy(
                                    isSaving = false,
                                    newBackgroundUri = null
                                )
                            }
                        }
                }
                .onFailure { throwable ->
                    showToast(R.string.upload_cover_failed)
                    _uiState.update {
                        it.copy(
                            isSaving = false,
                            newBackgroundUri = null
                        )
                    }
                }
        }
    }

    /**
     * The nickname throttle values are stored before canModifyNickname and getNextModifyDate run,
     * because both read them. After the sync, whether or not it succeeded, the coroutine waits 100
     * ms and calls resetStateToLatest. That call launches its own coroutine and also recomputes
     * the nickname fields from the cached profile.
     */
    internal fun loadInitialData() {
        profileAccountSession.launchIfAllowed(viewModelScope, true) {
            repository.syncCurrentUserProfile()
                .onSuccess { resp ->
                    // 服务器未返回时，按修改间隔计算（最长 60 天）
                    nextModifyNameTime = resp.nextUpdateNicknameTime ?: -1L
                    // 5184000 seconds is 60 days, the same cap used in canModifyNickname.
                    modifyNameInterval = resp.updateNicknameInterval ?: 5184000
                    _uiState.update {
                        it.copy(
                            canModifyNickname = canModifyNickname(resp.userProfile.nicknameUpdateTime),
                            nextNicknameModifyDate = getNextModifyDate(resp.userProfile.nicknameUpdateTime)
                        )
                    }
                }
            // 稍作延迟后刷新为最新资料
            delay(100)
            resetStateToLatest()
        }
    }

    /**
     * Text, gender, birthday, social-account and crop events only change current or pending
     * fields. Network work is started only by OnRefreshRequested, which saves, and by
     * OnNewBackgroundSelected, which uploads at once.
     */
    fun onEvent(event: ProfileEvent) {
        when (event) {
            is ProfileEvent.OnStartCrop -> _uiState.update { it.copy(sourceAvatarUriForCrop = event.sourceUri) }
            is ProfileEvent.OnUsernameChanged -> _uiState.update { it.copy(currentUsername = event.username) }
            is ProfileEvent.OnBioChanged -> _uiState.update { it.copy(currentBio = event.bio) }
            is ProfileEvent.OnGenderChanged -> _uiState.update { it.copy(currentGender = event.gender) }
            is ProfileEvent.OnBirthdayChanged -> _uiState.update { it.copy(currentBirthday = event.birthday) }
            is ProfileEvent.OnRefreshRequested -> saveProfile()
            is ProfileEvent.OnReferralsRequested -> _uiState.update {
                // Clears saveSuccess so that a save already reported is not reported again.
                it.copy(
                    saveSuccess = false,
                )
            }

            is ProfileEvent.OnNewAvatarSelected -> _uiState.update {
                it.copy(
                    newAvatarUri = event.uri,
                )
            }

            is ProfileEvent.OnCancelRequested -> _uiState.update {
                // Clears both the shown avatar URL and the pending avatar, so saveProfile will not
                // upload an avatar.
                it.copy(
                    avatarUrl = "",
                    newAvatarUri = null,
                )
            }

            is ProfileEvent.OnSocialAccountChanged -> _uiState.update {
                it.copy(
                    currentSocialAccounts = event.map,
                )
            }

            // Going back discards unsaved edits by reloading the fields from the cached profile.
            ProfileEvent.OnBackPressed -> {
                resetStateToLatest()
            }
            is ProfileEvent.OnNewBackgroundSelected -> {
                // tempBgUri is set together with newBackgroundUri, but unlike it, it is not
                // cleared on failure or by resetStateToLatest.
                _uiState.update {
                    it.copy(
                        newBackgroundUri = event.uri,
                        tempBgUri = event.uri
                    )
                }
                updateBackground()
            }

            // Does the same as OnBackPressed: current fields are reset to the cached profile.
            ProfileEvent.EmptyEvent -> {
                resetStateToLatest()
            }

            is ProfileEvent.OnBackgroundCrop -> _uiState.update {
                it.copy(sourceBackgroundUriForCrop=event.sourceUri)
            }
        }
    }

}
