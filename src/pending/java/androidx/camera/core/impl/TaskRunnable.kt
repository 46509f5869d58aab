/*
 * TaskRunnable runs one of five actions on target, chosen by type when run executes. target is
 * cast only at run time, so a mismatched pair fails with ClassCastException then, not at
 * construction.
 */
package androidx.camera.core.impl

import androidx.camera.core.SurfaceRequest
import androidx.camera.video.internal.audio.AudioSource
import androidx.room.QueryInterceptorDatabase
import com.torlavel.lucky.databinding.FragmentDrawCardLuckBinding
import com.torlavel.lucky.ui.DrawCardLuckFragment

class TaskRunnable(
    @JvmField val target: Any,
    @JvmField val type: Int,
) : Runnable {

    override fun run() {
        when (type) {
            0 -> (target as CameraStateRegistry.OnOpenAvailableListener).onOpenAvailable()
            1 -> (target as SurfaceRequest).willNotProvideSurface()
            2 -> AudioSource.L丨1丨1丨I(target as AudioSource)
            3 -> QueryInterceptorDatabase.丨il(target as QueryInterceptorDatabase)
            else -> with(target as DrawCardLuckFragment) {
                val binding = getMBinding() as FragmentDrawCardLuckBinding
                val arcView = binding.arcLower
                val layoutManager = fanLayoutManager
                // Progress is read when run executes, not when the task was created.
                arcView.setIndicatorPosition(layoutManager.scrollProgress)
            }
        }
    }
}
