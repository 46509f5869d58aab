package com.torlavel.social.ui.screens.profile

/** Empty callback used by UserExtraInfo. */
internal object UserExtraInfoNoOp : () -> Unit {
    /**
     * As a singleton object, every caller shares this one instance.
     */
    override fun invoke() = Unit

}
