/*
 * Builds an instance of rawType through its Kotlin primary constructor, giving each parameter a
 * value without any JSON input. Optional parameters are left unset so their declared defaults
 * apply. Nullable ones get null, and primitive and String parameters get zero or empty values. Any
 * other type is produced by a constructor obtained from mainConstructor. If every parameter was
 * filled, the constructor is called positionally; otherwise callBy receives a ParameterValueMap
 * that hides the unfilled slots.
 */
package app.gson.kotlin

import com.google.gson.Gson
import com.google.gson.internal.ObjectConstructor
import com.google.gson.reflect.TypeToken
import java.util.AbstractMap
import kotlin.reflect.KParameter
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.jvm.isAccessible
import kotlin.reflect.jvm.javaType

/**
 * 通过 Kotlin 主构造方法创建实例，未指定的参数使用默认值、null 或对应类型的默认数据
 */
internal class KotlinDataClassConstructor<T>(
    private val mainConstructor: ValueAdapterFactory,
    private val gson: Gson,
    private val rawType: Class<*>
) : ObjectConstructor<T> {

    /**
     * NOT_PROVIDED is a private sentinel, so it cannot clash with any real argument, null
     * included; null is itself a valid value for nullable parameters.
     */
    companion object {
        /** 参数没有指定的标记 */
        private val NOT_PROVIDED = Any()
    }

    /**
     * Both call and callBy return Any?, so the result is cast to T without a check.
     */
    @Suppress("UNCHECKED_CAST")
    override fun construct(): T? {
        // 获取 Kotlin 主构造方法
        val primaryConstructor = rawType.kotlin.primaryConstructor ?: return null
        // 设置构造方法可被访问
        primaryConstructor.isAccessible = true

        // This flips to false at the first optional parameter, which selects callBy at the end.
        var requireSetAllArgs = true
        val parameterSize = primaryConstructor.parameters.size
        val args: Array<Any?> = Array(parameterSize) { NOT_PROVIDED }
        for (index in 0 until parameterSize) {
            if (args[index] != NOT_PROVIDED) {
                continue
            }
            val parameter = primaryConstructor.parameters[index]
            when {
                // Optional is checked first, so a nullable parameter with a default keeps its
                // default instead of getting null.
                parameter.isOptional -> {
                    // 不是所有参数都是必须被设置的
                    requireSetAllArgs = false
                    continue
                }
                // Because this comes before the classifier match, a String? parameter gets null,
                // not "".
                parameter.type.isMarkedNullable -> {
                    // 参数是可空类型，则应该允许传入 null
                    args[index] = null
                    continue
                }
                else -> {
                    // 默认类型数据
                    args[index] = when (parameter.type.classifier) {
                        String::class -> ""
                        Boolean::class -> false
                        Int::class -> 0
                        Long::class -> 0L
                        Float::class -> 0f
                        Double::class -> 0.0
                        Short::class -> 0.toShort()
                        Byte::class -> 0.toByte()
                        Char::class -> 0.toChar()
                        else -> {
                            // The full Java type keeps generic arguments, so List<String> is
                            // requested as such, not as a raw List.
                            val type = parameter.type.javaType
                            TypeToken.get(type)?.let { typeToken ->
                                mainConstructor.create(gson, typeToken).construct()
                            }
                        }
                    }
                }
            }
        }
        // For (a: Int, b: String = "x", c: Long?), args become [0, NOT_PROVIDED, null], so callBy
        // passes a and c and b takes "x".
        return if (requireSetAllArgs) {
            // 必须设置全部的参数
            primaryConstructor.call(*args)
        } else {
            // 必须不是全部都设置的参数
            primaryConstructor.callBy(ParameterValueMap(primaryConstructor.parameters, args))
        } as T
    }

    /**
     * 参数容器实现
     */
    private class ParameterValueMap(
        /** 参数的列表 */
        private val parameterKeys: List<KParameter>,
        /** 参数的值 */
        private val parameterValues: Array<Any?>
    ) : AbstractMutableMap<KParameter, Any?>() {

        /**
         * Entries are rebuilt on each read. Unfilled slots are dropped so callBy treats those
         * parameters as absent and uses their defaults.
         */
        override val entries: MutableSet<MutableMap.MutableEntry<KParameter, Any?>>
            get() = parameterKeys.mapIndexed { index, parameter ->
                AbstractMap.SimpleEntry(parameter, parameterValues[index])
            }.filter {
                // 过滤没有指定值的参数
                it.value != NOT_PROVIDED
            }.toMutableSet()

        override fun get(key: KParameter): Any? {
            // KParameter.index matches the args position because both come from the same
            // parameters list.
            val value = parameterValues[key.index]
            return if (value != NOT_PROVIDED) value else null
        }

        override fun containsKey(key: KParameter): Boolean {
            return parameterValues[key.index] != NOT_PROVIDED
        }

        /**
         * Writes are discarded and report no previous value.
         */
        override fun put(key: KParameter, value: Any?): Any? = null
    }
}
