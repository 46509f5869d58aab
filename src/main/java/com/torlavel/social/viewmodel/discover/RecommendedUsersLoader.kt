/*
 * Loads recommended users for the WORLD scene through the view model's repository.
 */
package com.torlavel.social.viewmodel.discover

import com.torlavel.social.model.RecommendScene

internal class RecommendedUsersLoader(private val viewModel: DiscoverViewModel) {
    suspend operator fun invoke() = viewModel.repository.getRecommendUsers(RecommendScene.WORLD)
}
