/*
 * Hosts a Fragment inside Compose by placing a FragmentContainerView with a saveable random id and
 * adding the fragment to it through the activity's supportFragmentManager. The add is tried at
 * once and again on every ON_RESUME, but goes through only while the host is resumed, its state is
 * not saved, and no earlier add is pending. When the effect is disposed, the observer is removed
 * and the fragment is taken out synchronously.
 */
package com.torlavel.social.utils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.torlavel.social.theme.findActivity
import logging.TaraLogger
import java.util.UUID

@Composable
fun <T : Fragment> ComposableFragment(
    modifier: Modifier = Modifier,
    fragmentClass: Class<T>
) {
    val context = LocalContext.current
    // Keyed on fragmentClass, so a new instance is made only when the class changes. It needs a
    // public no-argument constructor.
    val fragment = remember(fragmentClass) {
        fragmentClass.getConstructor().newInstance().apply { arguments = arguments }
    }
    // Random view id, kept across recompositions and activity recreation so the container and the
    // transactions (including restored fragments) target the same view.
    val viewId = rememberSaveable { UUID.randomUUID().hashCode() }

    AndroidView(
        factory = { ctx ->
            FragmentContainerView(ctx).apply { id = viewId }
        },
        modifier = modifier
    )

    DisposableEffect(fragment) {
        val activity = context.findActivity()
        val hostActivity = activity as? FragmentActivity
        // Without a FragmentActivity host, the container stays empty and disposal does nothing.
        val manager = hostActivity?.supportFragmentManager ?: run {
            return@DisposableEffect onDispose {}
        }
        // Set once the attach transaction has been enqueued, so it is not enqueued twice
        var pendingAdd = false

        fun attachFragment() {
            // A commit after state is saved would throw, so such calls wait for the next
            // ON_RESUME.
            if (pendingAdd || manager.isDestroyed || manager.isStateSaved) return
            val lifecycle = hostActivity.lifecycle
            if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return
            if (manager.findFragmentById(viewId) == fragment) {
                TaraLogger.appW("ComposableFragment", "Fragment already attached: ${fragment.javaClass.simpleName}")
                return
            }
            pendingAdd = true
            // commit runs later, so pendingAdd blocks a second add before this one lands. replace
            // also drops any other fragment in the container.
            manager.beginTransaction()
                .setReorderingAllowed(true)
                .replace(viewId, fragment, fragmentClass.name)
                .commit()
        }

        val lifecycleObserver = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                attachFragment()
            }
        }
        hostActivity.lifecycle.addObserver(lifecycleObserver)
        // This covers a host that is already resumed, for which no new ON_RESUME arrives.
        attachFragment()
        onDispose {
            hostActivity.lifecycle.removeObserver(lifecycleObserver)
            // Removing at once allows the removal even after state is saved.
            if (!manager.isDestroyed && fragment.isAdded) {
                manager.beginTransaction()
                    .setReorderingAllowed(true)
                    .remove(fragment)
                    .commitNowAllowingStateLoss()
            }
        }
    }
}
