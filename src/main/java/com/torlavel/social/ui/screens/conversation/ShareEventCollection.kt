package com.torlavel.social.ui.screens.conversation

import android.content.Context

/** 收集 [ConversationShareActions.events]，按事件提示用户并收起分享面板。 */
suspend fun collectShareEvents(viewModel: ConversationShareActions, context: Context,
    sheetFocusOwner: ShareSheetFocusOwner,
    dismissSharePanelFromBack: () -> Unit,
): Unit = viewModel.events.collect(ShareEventCollector(context, sheetFocusOwner, dismissSharePanelFromBack))
