package com.torlavel.social.viewmodel.profile

import kotlinx.coroutines.flow.FlowCollector
import app.social.model.UserProfile

public class BanFlagCollector(
    private val collector: FlowCollector<Boolean>,
    private val model: UserProfileViewModel
) : FlowCollector<UserProfile?> {
    // Emits true when both ids are present and the loaded profile's id differs from the model's user id.
    override suspend fun emit(value: UserProfile?) {
        val profile = value
        // Blank or whitespace-only ids trim to empty, and an empty id on either side always yields
        // false.
        val bannedSubject = model.userId?.trim().orEmpty()
        val profileSubject = profile?.userID?.trim().orEmpty()
        // A null profile emits false rather than skipping, so downstream always gets one value per
        // upstream item.
        val banned = bannedSubject.isNotEmpty() && profileSubject.isNotEmpty() && bannedSubject != profileSubject
        collector.emit(banned)
    }
}
