/*
 * Calls the given handler, then always returns true to the caller.
 */
package com.torlavel.social.ui.screens.profile

private class AddActionClick(

    private val handleAddAction: () -> Unit

) : () -> Boolean {

    override fun invoke(): Boolean {

        handleAddAction()

        return true

    }

}
