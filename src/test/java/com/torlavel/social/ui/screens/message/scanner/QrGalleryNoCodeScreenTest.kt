/*
 * Opens the scanner from Messages, answers its gallery request with a PNG of one flat colour, and
 * waits for the 识别二维码失败 toast. ML Kit's start-up provider is set up by hand and the camera
 * permission is granted before login. The NoBarhopperLibrary shadow from QrScannerScreenTest makes
 * ML Kit's bundled detector fail on the JVM, so the picture is read by the scanner's fallback.
 */
package com.torlavel.social.ui.screens.message.scanner

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.google.mlkit.common.internal.MlKitInitProvider
import com.syrara.tara.AppDriver
import com.torlavel.social.StandIn
import com.torlavel.social.StandInTest
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The QR scanner, from Messages: of a gallery picture without a code it says so. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [QrScannerScreenTest.NoBarhopperLibrary::class])
class QrGalleryNoCodeScreenTest : StandInTest() {
    @Test
    fun aGalleryPictureWithoutACodeSaysSo() {
        val app = AppDriver().start()
        Robolectric.setupContentProvider(MlKitInitProvider::class.java, "com.syrara.tara.mlkitinitprovider")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        app.login()
        app.click("Message tab")
        app.click("更多消息操作")
        app.click("扫一扫")

        app.click("相册") // the gallery hands back a plain picture
        // Tapping 相册 starts an activity for result. The test takes that request and answers it
        // with a file URI in the picker's place.
        val picker = shadowOf(app.activity).nextStartedActivityForResult
        // A picture of one flat colour holds no code to find.
        val picture = File.createTempFile("plain", ".png").also { it.writeBytes(StandIn.png(0xFF3366CC.toInt())) }
        shadowOf(app.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        // Waits up to fifteen seconds for the failure toast.
        assertTrue("the scanner says it read no code", app.waitFor(15_000) { app.toast() == "识别二维码失败" })
        app.draw("no-code")
    }
}
