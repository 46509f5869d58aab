package com.torlavel.social.ui.screens.taranet

import androidx.compose.ui.geometry.Rect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf

/**
 * Compose state for the moment header layout check: line counts start at 0, window bounds are
 * null until laid out, and the layout verdict is null until every part has reported.
 */
internal class TaraNetMomentStateHolder {
    val likeCount = mutableIntStateOf(0)
    val commentCount = mutableIntStateOf(0)
    val shareCount = mutableIntStateOf(0)
    val selectedMoment = mutableStateOf<Rect?>(null)
    val actionBounds = mutableStateOf<Rect?>(null)
    val pendingUpload = mutableStateOf<Rect?>(null)
    val errorMessage = mutableStateOf<String?>(null)
}
