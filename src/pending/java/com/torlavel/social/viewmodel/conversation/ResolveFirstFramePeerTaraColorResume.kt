/*
 * Suspending function taking a context and three DAOs that returns Unit without reading them.
 */
package com.torlavel.social.viewmodel.conversation

internal suspend fun resolveFirstFramePeerTaraColorResume(
    appContext: android.content.Context,
    cueDao: ConversationCueDao,
    privacyDao: TaraPeerTaraColorPrivacyCacheDao,
    sessionDao: ConversationSessionDao,
) = Unit
