package appcontext

import android.content.Context

/**
 * The app component's context module: the Application context that the bindings are built with.
 */
class ContextModule(@JvmField val context: Context)
