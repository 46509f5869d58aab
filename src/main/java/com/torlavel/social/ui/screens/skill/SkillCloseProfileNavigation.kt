package com.torlavel.social.ui.screens.skill

/**
 * 关闭资料页后的导航策略。
 */
private enum class SkillCloseProfileNavigation {
    /** 移除当前目的地栈项，再切到主 Tab「我的」 */
    POP_THEN_MAIN_TAB_PROFILE,

    /** pop 到 MessageRoot，再切到主 Tab「我的」 */
    POP_TO_MESSAGE_ROOT_THEN_MAIN_TAB_PROFILE,
}
