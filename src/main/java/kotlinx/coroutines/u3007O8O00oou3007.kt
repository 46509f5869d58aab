package kotlinx.coroutines

/** The app's name for [CoroutineScope]. */
typealias u3007O8O00oou3007 = CoroutineScope
