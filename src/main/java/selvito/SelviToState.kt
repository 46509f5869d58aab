package selvito

import com.torlavel.social.ui.navigation.minetab.SelviToScene
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class SelviToState {
    /**
     * Kept private so callers can only read the exposed StateFlow and cannot change it.
     */
    private val activeScenesState = MutableStateFlow<Set<SelviToScene>>(emptySet())
    val activeScenes: StateFlow<Set<SelviToScene>> = activeScenesState.asStateFlow()
}
