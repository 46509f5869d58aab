/*
 * Holds the image-detail and conversation-detail route types as KClass values in one read-only
 * list.
 */
package app.social.model

import com.torlavel.social.ui.navigation.ConversationDetailRoute
import com.torlavel.social.ui.navigation.ImageDetailRoute
import kotlin.reflect.KClass

val keepStateRoutes: List<KClass<*>> = listOf(
    ImageDetailRoute::class,
    ConversationDetailRoute::class
)
