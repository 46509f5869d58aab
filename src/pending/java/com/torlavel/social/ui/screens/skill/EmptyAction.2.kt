package com.torlavel.social.ui.screens.skill

private object EmptyAction : () -> Unit {

    /**
     * Does nothing; usable where a callback is required but no action applies.
     */
    override fun invoke() = Unit
}
