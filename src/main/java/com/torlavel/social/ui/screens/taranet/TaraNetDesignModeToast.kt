package com.torlavel.social.ui.screens.taranet

/**
 * Text of the design toast shown after repeated manual refreshes of the moment feed.
 * No string resource gives it: plain wording of what its name states.
 */
internal const val TaraNetDesignModeToastText = "已进入设计模式"
