/*
 * Climbs from the object's class through its superclasses and returns the first type argument of
 * the first parameterized one.
 */
package reflect

import java.lang.reflect.ParameterizedType

object ClassUtil {
    /** The first type argument of the nearest parameterized superclass of [obj] (a page's VM class). */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> getGenericClass(obj: Any): Class<T> {
        // first throws NoSuchElementException when no superclass up to Object is parameterized.
        val type = generateSequence(obj.javaClass.genericSuperclass) { (it as? Class<*>)?.genericSuperclass }
            .first { it is ParameterizedType } as ParameterizedType
        return type.actualTypeArguments[0] as Class<T>
    }
}
