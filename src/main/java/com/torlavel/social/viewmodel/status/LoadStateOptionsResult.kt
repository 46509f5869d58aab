/*
 * Delegates straight to repository.getStates() and returns its result to the view model unchanged.
 */
package com.torlavel.social.viewmodel.status

internal suspend fun UpdateStatusViewModel.loadStateOptionsResult() = repository.getStates()
