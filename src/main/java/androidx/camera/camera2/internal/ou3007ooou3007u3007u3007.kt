package androidx.camera.camera2.internal

/** A small shared helper called by this name: a builder start. */
object ou3007ooou3007u3007u3007 {
    /** A new builder holding [text]. */
    @JvmStatic
    fun I丨iL(text: String?): StringBuilder = StringBuilder(text)
}
