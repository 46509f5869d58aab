package com.torlavel.social.performance

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.HiltViewModelFactory
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry

/**
 * hiltViewModel for a page whose load is traced: on a navigation entry the view model is created
 * through [PerformancePageViewModelFactory], so its SavedStateHandle knows the owning entry and
 * the page's performance token can be found from it.
 */
@Composable
inline fun <reified VM : ViewModel> performanceHiltViewModel(
    viewModelStoreOwner: ViewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    },
): VM {
    val entry = viewModelStoreOwner as? NavBackStackEntry ?: return hiltViewModel(viewModelStoreOwner)
    val context = LocalContext.current
    val factory = remember(entry, context) {
        PerformancePageViewModelFactory(
            ownerId = entry.id,
            delegate = HiltViewModelFactory(context, entry)
        )
    }
    return viewModel(
        viewModelStoreOwner = entry,
        factory = factory,
        extras = entry.defaultViewModelCreationExtras
    )
}
