/*
 * Gson-mapped colour data made of two colour lists and an alpha value.
 */
package app.social.model

import com.google.gson.annotations.SerializedName

data class AgentColor(
    @SerializedName("avatar_color") val avatarColor: List<String>,
    @SerializedName("ui_color") val uiColor: List<String>,
    @SerializedName("alpha") val alpha: Float
) {
    // Equality only considers the colour lists, not alpha.
    override fun equals(other: Any?): Boolean {
        if (other is AgentColor) {
            return other.avatarColor == avatarColor && other.uiColor == uiColor
        }
        // Any other type falls back to identity comparison, which is false here because other
        // cannot be this.
        return super.equals(other)
    }

    /**
     * Alpha is left out so that instances equal under equals also share a hash code.
     */
    override fun hashCode(): Int = 31 * avatarColor.hashCode() + uiColor.hashCode()
}
