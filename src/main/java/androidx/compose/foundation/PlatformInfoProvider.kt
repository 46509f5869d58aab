/*
 * PlatformInfoProvider answers LibraryVersionComponent.a with a Context cast and a different
 * ApmCommonRegistrar call. Its companion gives Java callers @JvmStatic helpers: a null-checked
 * iterator, a failed Result, number concatenation, Dp text, Supplier wrapping, error logging, and
 * assignment of navigation transitions onto a destination builder. None keep state; appendDp and
 * applyNavTransitions change the object passed in.
 */
package androidx.compose.foundation

import android.content.Context
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.compose.ComposeNavigatorDestinationBuilder
import cn.jiguang.verifysdk.i.q
import com.aliyun.emas.apm.ApmCommonRegistrar
import com.aliyun.emas.apm.platforminfo.LibraryVersionComponent
import com.syrara.tara.AppComponent
import kotlin.jvm.internal.Intrinsics
import providers.Suppliers
import tasks.api.Supplier

class PlatformInfoProvider : LibraryVersionComponent.a {

    override fun a(context: Any): String {
        return ApmCommonRegistrar.ILil(context as Context)
    }

    companion object {
        // Each name is the parameter name reported if the value before it is null.
        @JvmStatic
        fun <T> checkedIterator(
            iterable: Iterable<T>?,
            iterableName: String,
            function: Function1<*, *>?,
            functionName: String,
        ): Iterator<T> {
            Intrinsics.checkNotNullParameter(iterable, iterableName)
            Intrinsics.checkNotNullParameter(function, functionName)
            // The !! cannot fail, because the check above has already thrown on a null iterable.
            return iterable!!.iterator()
        }

        @JvmStatic
        fun <R> failureResult(me: String): Result<R> = Result.failure(IllegalArgumentException(me))

        @JvmStatic
        fun concatWithInts(a: String, b: Int, c: String, d: Int): String =
            StringBuilder(a).append(b).append(c).append(d).toString()

        @JvmStatic
        fun appendDp(value: Dp, builder: StringBuilder, suffix: String) {
            // Dp prints its value with a ".dp" ending, so 16.dp appends "16.0.dp".
            builder.append(value.toString())
            builder.append(suffix)
        }

        @JvmStatic
        fun <T> AppComponent.wrapWithTag(id: Int): Supplier<T> =
            Suppliers.toSupplier(AppComponent.SwitchingProvider<T>(this, id))

        @JvmStatic
        fun logError(tag: String, error: Throwable, sourceTag: String) {
            // error is appended through its toString, which gives its class name and message after
            // tag; sourceTag is the first argument passed to q.d.
            q.d(sourceTag, StringBuilder(tag).append(error).toString())
        }

        @JvmStatic
        fun applyNavTransitions(
            builder: ComposeNavigatorDestinationBuilder,
            enterTransition: (AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition?)?,
            exitTransition: (AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition?)?,
            popEnterTransition: (AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition?)?,
            popExitTransition: (AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition?)?,
        ) {
            // Every slot is assigned, nulls included, so each one replaces any transition set
            // earlier on builder.
            builder.enterTransition = enterTransition
            builder.exitTransition = exitTransition
            builder.popEnterTransition = popEnterTransition
            builder.popExitTransition = popExitTransition
        }
    }
}
