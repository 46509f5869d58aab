package com.torlavel.social.ui.screens.taranet

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf

/**
 * Compose state for the moment screen. Counts start at 0; null means no moment selected, no draft,
 * no pending upload or no error to show.
 */
internal class TaraNetMomentStateHolder {
    val likeCount = mutableIntStateOf(0)
    val commentCount = mutableIntStateOf(0)
    val shareCount = mutableIntStateOf(0)
    val selectedMoment = mutableStateOf<DeleteMomentRequested?>(null)
    val draftMoment = mutableStateOf<EditMomentRequested?>(null)
    val pendingUpload = mutableStateOf<TaraNetPendingUpload?>(null)
    val errorMessage = mutableStateOf<String?>(null)
}
