package com.torlavel.social.ui.screens

/** Supplies [Int.MAX_VALUE] to the pager state. */
private object PagerInitialPage : () -> Int {
    /**
     * Starts at the largest Int, so the pager stays far from its upper end.
     */
    override fun invoke(): Int = Int.MAX_VALUE
}
