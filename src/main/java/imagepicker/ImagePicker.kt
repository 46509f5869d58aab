/*
 * Lets an activity pick images through the system content chooser and receive paths to local
 * copies of them. pickImages attaches a PickerFragment with no UI, which carries maxCount in its
 * arguments and the callback in a field. On its first creation the fragment launches the chooser.
 * When the result comes back it collects the returned URIs, copies up to maxCount of them into the
 * cache directory, reports any paths it got, and then removes itself.
 */
package imagepicker

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import java.io.File

/**
 * 从系统相册选择图片：选中的图片复制到缓存目录，回调本地文件路径
 */
object ImagePicker {

    /**
     * @param maxCount 最多选择的张数
     * 其余参数为相机、裁剪与动图选项；选择走系统相册，不做裁剪
     */
    fun pickImages(
        activity: Activity,
        onResult: (List<String>) -> Unit,
        maxCount: Int,
        showCamera: Boolean,
        enableCrop: Boolean,
        showGif: Boolean,
        cropWidth: Int,
        cropHeight: Int,
        circleCrop: Boolean
    ) {
        // If the activity is not a FragmentActivity, nothing is launched and onResult is never
        // called.
        val fragmentActivity = activity as? FragmentActivity ?: return
        val fragment = PickerFragment()
        fragment.arguments = Bundle().apply { putInt(PickerFragment.KEY_MAX_COUNT, maxCount) }
        fragment.onResult = onResult
        // Committing with state loss allowed lets the fragment be added even after the activity
        // has saved its state.
        fragmentActivity.supportFragmentManager.beginTransaction()
            .add(fragment, PickerFragment.TAG)
            .commitAllowingStateLoss()
    }

    /** 无界面的 Fragment，只负责发起选择并接收结果 */
    class PickerFragment : Fragment() {
        // In the arguments, so a fragment the system recreates still knows it.
        val maxCount: Int get() = requireArguments().getInt(KEY_MAX_COUNT, 1)
        // Null in a recreated fragment until the view now showing sets it again (it finds this fragment by TAG).
        var onResult: ((List<String>) -> Unit)? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Only the first creation launches the chooser, so a recreated fragment waits for the
            // request it already sent.
            if (savedInstanceState == null) {
                // Multiple selection is requested only when maxCount exceeds 1, and the result is
                // still trimmed to maxCount afterwards.
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                    .setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1)
                @Suppress("DEPRECATION")
                startActivityForResult(intent, REQUEST_CODE)
            }
        }

        @Deprecated("Deprecated in Java")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            @Suppress("DEPRECATION")
            super.onActivityResult(requestCode, resultCode, data)
            // A cancelled or empty pick skips the callback but still reaches the removal below.
            if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
                val uris = mutableListOf<Uri>()
                val clip = data.clipData
                // Multi-select results arrive in clipData, while a single pick may arrive only as
                // data, so both are checked.
                if (clip != null) {
                    for (i in 0 until clip.itemCount) uris += clip.getItemAt(i).uri
                } else {
                    data.data?.let { uris += it }
                }
                // For example, with maxCount 3 and 5 returned URIs, the first 3 are copied, and
                // any that fail to copy are dropped.
                val paths = uris.take(maxCount).mapNotNull { copyToCache(it) }
                // If every copy fails, onResult is not called at all.
                if (paths.isNotEmpty()) onResult?.invoke(paths)
            }
            // The fragment removes itself after every result, so each call to pickImages adds a
            // fresh one.
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }

        private fun copyToCache(uri: Uri): String? = try {
            val context = requireContext()
            val dir = File(context.cacheDir, "picked_images").apply { mkdirs() }
            // Names combine the current time with the hash of the URI's last path segment, so
            // copies made within the same millisecond differ unless their segments hash alike.
            val file = File(dir, "img_${System.currentTimeMillis()}_${uri.lastPathSegment.orEmpty().hashCode()}.jpg")
            context.contentResolver.openInputStream(uri)?.use { input ->
                file.outputStream().use { output -> input.copyTo(output) }
            }
            // A null input stream writes no file, so the existence check returns null for that
            // URI.
            if (file.exists()) file.absolutePath else null
        } catch (e: Exception) {
            // Any exception, including requireContext on a detached fragment, drops that URI from
            // the result.
            null
        }

        companion object {
            const val TAG = "ImagePickerFragment"
            const val KEY_MAX_COUNT = "max_count"
            private const val REQUEST_CODE = 0x1a2
        }
    }
}
