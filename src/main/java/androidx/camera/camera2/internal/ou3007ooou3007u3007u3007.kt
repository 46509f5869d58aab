package androidx.camera.camera2.internal

/** Small shared helpers called by this name: a scaled linear step and a builder start. */
object ou3007ooou3007u3007u3007 {
    /** (progress * factor + offset) * scale. */
    @JvmStatic
    fun IL1Iii(progress: Float, factor: Float, offset: Float, scale: Float): Float = (progress * factor + offset) * scale

    /** A new builder holding [text]. */
    @JvmStatic
    fun I丨iL(text: String?): StringBuilder = StringBuilder(text)
}
