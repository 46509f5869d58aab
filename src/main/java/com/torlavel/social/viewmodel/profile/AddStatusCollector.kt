package com.torlavel.social.viewmodel.profile

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class AddStatusCollector(
    private val viewModel: UserProfileViewModel,
) : FlowCollector<Boolean?> {
    override suspend fun emit(value: Boolean?) {
        // A null value leaves the added state unknown; only an explicit true marks the user as added.
        viewModel._uiState.update { old ->
            old.copy(
                addedAddressBook = value,
            )
        }
    }
}
