/*
 * Emits NavigateBack on the view model's navigation command flow for its observers to act on.
 */
package com.torlavel.social

internal suspend fun SocialMainViewModel.navigateBackOnLoginExpired() {
    _navigationCommand.emit(NavigationCommand.NavigateBack)
}
