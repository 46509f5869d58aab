/*
 * Runs the skill page from SkillDetailViewModel. The ui state drives loading and the bars, while
 * the view model's editingList is the working copy that the list shows and reorders. That copy is
 * rebuilt from the saved skills whenever they change, edited in place by drags and by editor
 * results, and sent back through OnListChanged and OnSaveClicked events. The list holds a header
 * item, one row per skill, then the add item, so list positions are offset by one.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.torlavel.social.R
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.ui.components.CommonLoading
import com.torlavel.social.ui.components.CommonTitleBar
import com.torlavel.social.ui.components.TaraLargeButton
import com.torlavel.social.ui.navigation.AddSkillRoute
import com.torlavel.social.ui.navigation.EditSkillRoute
import com.torlavel.social.ui.navigation.SkillDetailSource
import com.torlavel.social.ui.screens.profile.KEY_SKILL_DESC
import com.torlavel.social.ui.screens.profile.KEY_SKILL_ID
import com.torlavel.social.ui.screens.profile.KEY_SKILL_NAME
import com.torlavel.social.ui.screens.profile.KEY_UPDATED_SKILL
import com.torlavel.social.utils.navigateBack
import com.torlavel.social.viewmodel.skill.SkillDetailViewModel
import com.torlavel.social.viewmodel.skill.SkillPageEvent
import kotlinx.coroutines.flow.filterNotNull
import sh.calvin.reorderable.rememberReorderableLazyListState

/**
 * A user's skills under their identity text. The owner can reorder, edit, delete and add skills;
 * anyone can start a chat from a skill. From onboarding the page confirms the generated skills.
 */
@Composable
fun SkillDetailScreen(
    navController: NavController,
    socialMainViewModel: SocialMainViewModel,
    userId: String? = null,
    source: SkillDetailSource = SkillDetailSource.DEFAULT,
    initialSkillColor: String? = null,
    autoConnectPickSkillId: String? = null,
    autoConnectRunId: String? = null,
    autoConnectTargetUserId: String? = null,
    autoConnectGlowColors: String? = null,
    autoConnectChatAcceptRunId: String? = null,
    autoConnectChatAcceptTargetUserId: String? = null,
    onStartCleaningSubmitted: () -> Unit = {},
    viewModel: SkillDetailViewModel = hiltViewModel(),
) {
    val uiStateFlow = viewModel.uiState
    val uiState by uiStateFlow.collectAsState()
    // The State object itself is also kept so it can be handed to the header and the add action,
    // which read its value on their own.
    val uiStateHolder = uiStateFlow.collectAsState()
    val haptic = LocalHapticFeedback.current
    val fromOnBoarding = source == SkillDetailSource.ON_BOARDING
    val editingIdentity = remember { mutableStateOf("") }
    // The ids of expanded skills are kept as an immutable set that is replaced on every toggle, so
    // each change stores a new value and triggers recomposition.
    val expandedSkillIds = remember { mutableStateOf(emptySet<String>()) }
    // The auto-connect holders are passed down as MutableState rather than values, so the item
    // content reads and writes them while they live here. The cursor starts at the pick skill id,
    // or empty when there is none.
    val autoConnectPickTargetReady = remember { mutableStateOf(false) }
    val autoConnectCursorSkillId = remember { mutableStateOf(autoConnectPickSkillId.orEmpty()) }
    val autoConnectLandedSkillId = remember { mutableStateOf("") }
    val startDragIndex = remember { mutableStateOf(-1) }
    val skillColor = remember(initialSkillColor) {
        // parseColor throws on a null or malformed string, and the fallback is then opaque white.
        // The mask turns the sign-extended Int into an unsigned ARGB Long: "#FF0000" parses to
        // -65536 and becomes 0xFFFF0000.
        runCatching { android.graphics.Color.parseColor(initialSkillColor).toLong() and 0xFFFFFFFFL }
            .getOrDefault(0xFFFFFFFFL)
    }
    val glowColors = remember(autoConnectGlowColors) {
        // The argument holds comma-separated hex values, each trimmed. Entries that fail to parse
        // are dropped, so a null argument gives an empty list and one bad entry does not lose the
        // rest.
        autoConnectGlowColors.orEmpty().split(',').mapNotNull { hex ->
            runCatching { Color(android.graphics.Color.parseColor(hex.trim())) }.getOrNull()
        }
    }

    // Any change to the saved skills replaces the working copy, which discards drags or edits not
    // yet sent.
    LaunchedEffect(uiState.skills) {
        viewModel.editingList.clear()
        viewModel.editingList.addAll(uiState.skills)
    }

    // The skill editor leaves its result on this page's back stack entry. Onboarding saves it with
    // its confirm button; elsewhere the page has no save step, so the edited skill is saved at once.
    LaunchedEffect(Unit) {
        // With no current entry, the effect ends without ever listening for editor results.
        val handle = navController.currentBackStackEntry?.savedStateHandle ?: return@LaunchedEffect
        handle.getStateFlow<Map<String, String>?>(KEY_UPDATED_SKILL, null).filterNotNull().collect { data ->
            handle[KEY_UPDATED_SKILL] = null
            val index = viewModel.editingList.indexOfFirst { it.skillId == data[KEY_SKILL_ID] }
            // A result for a skill that is no longer in the list is ignored.
            if (index < 0) return@collect
            // A missing name becomes empty, while a missing description stays null.
            viewModel.editingList[index] = viewModel.editingList[index].copy(skillName = data[KEY_SKILL_NAME].orEmpty(), skillDesc = data[KEY_SKILL_DESC])
            viewModel.onEvent(SkillPageEvent.OnListChanged(viewModel.editingList.toList()))
            if (!fromOnBoarding) viewModel.onEvent(SkillPageEvent.OnSaveClicked(viewModel.editingList.toList()))
        }
    }

    val listState = rememberLazyListState()
    val reorderableState = rememberReorderableLazyListState(listState) { from, to ->
        val list = viewModel.editingList
        // Index 0 of the LazyColumn is the header, so list indices are one less: a drag from row 3
        // to row 1 moves editingList[2] to position 0. Moves onto the header or the add item fail
        // the range check and are ignored.
        val fromIndex = from.index - 1
        val toIndex = to.index - 1
        if (fromIndex in list.indices && toIndex in list.indices) {
            // The move edits the list in place and sends no event; the onReorder callback below is
            // what sends OnListChanged.
            list.add(toIndex, list.removeAt(fromIndex))
        }
    }

    Scaffold(
        topBar = {
            if (!fromOnBoarding) {
                CommonTitleBar(
                    navController = navController,
                    title = "",
                    onBackClick = { navController.navigateBack() },
                )
            }
        },
        bottomBar = {
            if (fromOnBoarding) {
                // Confirm saves the working copy with the onboarding flag and calls
                // onStartCleaningSubmitted right away, without waiting for the save to finish.
                TaraLargeButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .navigationBarsPadding()
                        .padding(start = 16.dp, end = 16.dp, bottom = 12.dp),
                    text = stringResource(R.string.common_confirm),
                    isLoading = uiState.isSaving,
                    onClick = {
                        viewModel.onEvent(SkillPageEvent.OnSaveClicked(viewModel.editingList.toList(), fromOnBoarding = true))
                        onStartCleaningSubmitted()
                    },
                )
            } else if (uiState.isMine) {
                // Outside onboarding, only the owner gets a bottom button, and it opens the
                // add-skill route; other viewers get none.
                TaraLargeButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .navigationBarsPadding()
                        .padding(start = 16.dp, end = 16.dp, bottom = 12.dp),
                    text = stringResource(R.string.common_edit),
                    onClick = { navController.navigate(AddSkillRoute()) },
                )
            }
        },
        containerColor = Color.Black,
    ) { innerPadding ->
        Box(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
            // The spinner shows until either a profile or at least one skill is present, and the
            // list is drawn over it in the same Box.
            if (uiState.userProfile == null && uiState.skills.isEmpty()) {
                CommonLoading()
            }
            // This copy of the working list is taken at this composition, and both the item count
            // and the item content use it.
            val items: List<Any?> = viewModel.editingList.toList()
            // Edit looks the skill up in the saved uiState.skills, not the working copy, so the
            // editor opens with the saved name and description; an unknown id does nothing. A long
            // press and the edit button both open the add-skill route.
            val itemContent = SkillItemContent(
                items = items,
                reorderableState = reorderableState,
                isEditing = uiState.isEditing,
                isSaving = uiState.isSaving,
                isFirstEntry = false,
                fromOnBoarding = fromOnBoarding,
                expandedSkillIds = expandedSkillIds.value,
                isMine = uiState.isMine,
                skillColor = skillColor,
                canEnterEditByLongPress = uiState.isMine && !uiState.isEditing,
                onEnterEditByLongPress = { navController.navigate(AddSkillRoute()) },
                resolvedAutoConnectGlowColors = glowColors,
                autoConnectPickTargetReady = autoConnectPickTargetReady,
                autoConnectCursorSkillId = autoConnectCursorSkillId,
                autoConnectLandedSkillId = autoConnectLandedSkillId,
                haptic = haptic,
                skillsList = viewModel.editingList,
                onReorder = { viewModel.onEvent(SkillPageEvent.OnListChanged(viewModel.editingList.toList())) },
                startDragIndex = startDragIndex,
                onChatClick = { skill ->
                    viewModel.jumpToTaraChat(navController, skill, autoConnectChatAcceptRunId, autoConnectChatAcceptTargetUserId)
                },
                onEditClick = { skillId ->
                    uiState.skills.firstOrNull { it.skillId == skillId }?.let { skill ->
                        navController.navigate(EditSkillRoute(skill.skillId, skill.skillName, skill.skillDesc.orEmpty()))
                    }
                },
                onDeleteClick = { skill -> viewModel.onEvent(SkillPageEvent.OnDeleteSkill(skill)) },
                onExpandSkill = { skillId ->
                    expandedSkillIds.value = if (skillId in expandedSkillIds.value) {
                        // Tapping an expanded skill collapses it, and tapping any other skill adds
                        // it, so several skills can be open at once.
                        expandedSkillIds.value - skillId
                    } else {
                        expandedSkillIds.value + skillId
                    }
                },
            )
            // The header gets the State holder and the shared identity text, and returns a
            // function that the first list item calls.
            val header = SkillDetailBodyContent(
                source = source,
                uiState = uiStateHolder,
                editingIdentity = editingIdentity,
                skillColor = Color(skillColor),
                canEnterEditByLongPress = uiState.isMine && !uiState.isEditing,
                enterEditByLongPress = { navController.navigate(AddSkillRoute()) },
            )
            LazyColumn(
                state = listState,
                modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
            ) {
                item { header() }
                // Each skill row is drawn by calling the item content with this item scope and the
                // index into items.
                items(items.size) { index -> itemContent(this, index) }
                // The add action receives the Box scope, the nav controller and the State holder,
                // while the editing, generating and saving flags go to the item itself.
                item { with(AddSkillItem(uiState.isEditing, uiState.isGenerating, uiState.isSaving, SkillAddAction(this@Box, navController, uiStateHolder))) { invoke() } }
            }
        }
    }
}
