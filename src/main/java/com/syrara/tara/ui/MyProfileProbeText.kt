/*
 * Builds the profile probe text from the fixture store and userDao.
 */
package com.syrara.tara.ui

import com.torlavel.social.debug.AiTestMyProfileFixtureStore

internal suspend fun DebugActivity.myProfileProbeText(): String {
    return AiTestMyProfileFixtureStore.probeText(this, userDao)
}
