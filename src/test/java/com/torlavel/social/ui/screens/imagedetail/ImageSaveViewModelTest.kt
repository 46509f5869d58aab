package com.torlavel.social.ui.screens.imagedetail

import android.content.ContentUris
import android.provider.MediaStore
import com.torlavel.chat.entity.UploadFileScene
import com.torlavel.chat.repository.ChatRepository
import com.torlavel.social.StandIn
import com.torlavel.social.image.ImageSourceModel
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Image viewer (job 15): a long-pressed original from the server is saved into the Pictures collection. */
@RunWith(RobolectricTestRunner::class)
class ImageSaveViewModelTest {

    companion object {
        // Before the runner creates the first App, whose start already builds the clients.
        @JvmStatic
        @BeforeClass
        fun startStandIn() {
            StandIn.server
        }
    }

    @Test
    fun aLongPressedOriginalIsSavedToTheGallery() {
        StandIn.login()
        val png = byteArrayOf(0x89.toByte(), 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A) + ByteArray(24) { it.toByte() }
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "cat.png").apply { writeBytes(png) }
        val url = StandIn.awaitOnIo { ChatRepository().uploadFile(file, file.name, UploadFileScene.Chat) }.data!!.fileUrl
        // The gallery: the first entry inserted into the Pictures collection writes here.
        val pictures = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        val resolver = shadowOf(RuntimeEnvironment.getApplication().contentResolver)
        val gallery = ByteArrayOutputStream()
        resolver.setNextDatabaseIdForInserts(0)
        resolver.registerOutputStream(ContentUris.withAppendedId(pictures, 1), gallery)

        val viewer = StandIn.viewModel<ImageSaveViewModel>()
        viewer.onOriginalLongPress(ImageSourceModel.Source.UrlSource(url), pageIndex = 0, currentPageIndex = 0, isOriginalLoaded = true)
        viewer.onSaveAction(currentPageIndex = 0, apiLevel = 35, hasLegacyWritePermission = false)
        assertEquals(ImageSaveEvent.SaveSucceeded, StandIn.awaitOnIo { viewer.events.first() })

        assertArrayEquals(png, gallery.toByteArray())
        val entry = resolver.insertStatements.single { it.uri == pictures }.contentValues
        assertEquals("image/png", entry.getAsString(MediaStore.MediaColumns.MIME_TYPE))
        assertEquals(0, resolver.updateStatements.single().contentValues.getAsInteger(MediaStore.MediaColumns.IS_PENDING))
    }
}
