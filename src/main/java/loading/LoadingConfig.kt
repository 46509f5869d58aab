package loading

/** How an activity's status view is laid out: immersive pages pad it below the status bar. */
data class LoadingConfig(val isImmersive: Boolean)
