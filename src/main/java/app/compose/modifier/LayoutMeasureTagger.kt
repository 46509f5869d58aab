package app.compose.modifier

import androidx.compose.ui.Modifier

/**
 * 给 compose Modifier 提供的空操作扩展，只接收一个名字，不改变任何行为。
 */
object LayoutMeasureTagger {
    /**
     * Returns Unit, not a Modifier, so it cannot be chained.
     */
    @JvmStatic
    fun Modifier.checkModifierName(name: String) {
        // no-op
    }
}
