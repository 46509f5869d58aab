package com.torlavel.social.ui.screens.skill

/** Icon 形变过渡参数 */
data class MorphTransition(val fromIcon: String?, val toIcon: String)
