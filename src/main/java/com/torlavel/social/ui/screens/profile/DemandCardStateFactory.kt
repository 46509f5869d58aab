/*
 * Supplies a new Compose boolean state starting at false, so each caller gets its own independent
 * show or hide flag.
 */
package com.torlavel.social.ui.screens.profile

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/** 创建需求卡片的显示状态，初始为隐藏。 */
internal object DemandCardStateFactory : Function0<MutableState<Boolean>> {

    override fun invoke(): MutableState<Boolean> {
        return mutableStateOf(value = false)
    }
}
