/*
 * One instance is created eagerly in the companion. settings stays null until something assigns
 * it, so readers must handle null.
 */
package appsettings

/** Holds the installed [Settings]. */
class SettingsManager private constructor() {
    var settings: Settings? = null

    companion object {
        private val default = SettingsManager()

        @JvmStatic
        fun getDefault(): SettingsManager = default
    }
}
