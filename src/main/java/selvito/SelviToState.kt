/*
 * Tracks which scenes are active as a set exposed through a read-only StateFlow.
 */
package selvito

import com.torlavel.social.ui.navigation.minetab.SelviToScene
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

internal class SelviToState {
    /**
     * Written through addScene/removeScene and by collectors in this module; others read the
     * exposed StateFlow.
     */
    internal val activeScenesState = MutableStateFlow<Set<SelviToScene>>(emptySet())
    val activeScenes: StateFlow<Set<SelviToScene>> = activeScenesState.asStateFlow()

    fun addScene(scene: SelviToScene) {
        // update applies the change atomically and retries if another write races it; adding a
        // scene that is already present produces an equal set.
        activeScenesState.update { it + scene }
    }

    fun removeScene(scene: SelviToScene) {
        // Removing a scene that is absent leaves the set unchanged.
        activeScenesState.update { it - scene }
    }
}
