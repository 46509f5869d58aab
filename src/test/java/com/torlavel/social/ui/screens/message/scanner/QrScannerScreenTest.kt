/*
 * Opens the scanner from Messages and checks the My QR code page. It then answers the gallery
 * request with a PNG of Lina's code drawn by ZXing and expects her profile to open.
 * NoBarhopperLibrary is a Robolectric shadow of ML Kit's BarhopperV3 whose constructor throws, so
 * the bundled detector fails and the scanner reads the picture with ZXing.
 * QrGalleryNoCodeScreenTest uses the same shadow. Lina's code url comes from the server before the
 * app starts, so the picture encodes a code the server resolves.
 */
package com.torlavel.social.ui.screens.message.scanner

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.google.mlkit.common.internal.MlKitInitProvider
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.syrara.tara.AppDriver
import com.torlavel.social.StandIn
import com.torlavel.social.StandInTest
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The QR scanner, from Messages: my own QR code, and a picture of another user's code from the
 * gallery, which opens that user's profile.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [QrScannerScreenTest.NoBarhopperLibrary::class])
class QrScannerScreenTest : StandInTest() {
    /**
     * ML Kit's bundled barcode detector loads a native library built for Android, which the JVM
     * can't load: its detector fails, as ML Kit's does where the library is missing, and the
     * scanner reads the gallery picture with its ZXing fallback.
     */
    @Implements(className = "com.google.android.libraries.barhopper.BarhopperV3", isInAndroidSdk = false)
    class NoBarhopperLibrary {
        /**
         * Robolectric routes BarhopperV3's constructor here, so every attempt to create one
         * throws.
         */
        @Implementation
        protected fun __constructor__(): Unit = throw UnsupportedOperationException("no barhopper_v3 library on the JVM")
    }

    @Test
    fun myCodeAndAGalleryCodeOfAnotherUser() {
        val lina = StandIn.Peer(nickname = "Lina")
        // get_or_create returns the url Lina's code holds; qrPicture encodes exactly that text.
        val linaCode = lina.post("/api/community/v1/user_qr_code/get_or_create", "{}")!!.get("url").asString
        val app = AppDriver().start()
        // What ML Kit's start-up provider in the manifest runs on a device.
        Robolectric.setupContentProvider(MlKitInitProvider::class.java, "com.syrara.tara.mlkitinitprovider")
        // The camera permission is granted before login, so the scanner already has it when
        // opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        app.login()

        app.click("Message tab")
        app.click("更多消息操作")
        app.click("扫一扫")
        app.see("相册")
        app.draw("scanner")

        app.click("我的二维码")
        app.see("我的 Tara 二维码")
        app.see("Tara号：", partly = true)
        // The number line must not be the bare dash.
        assertFalse(app.node("Tara号：—") != null)
        app.advance(2_000)
        app.draw("my-code")
        app.back()

        // The gallery hands back a picture of Lina's code.
        app.click("相册")
        val picker = shadowOf(app.activity).nextStartedActivityForResult
        shadowOf(app.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(qrPicture(linaCode))))
        // Decoding and the profile lookup get up to fifteen seconds.
        app.see("page:user-profile", millis = 15_000)
        app.see("Lina")
        app.draw("scanned-profile")
    }

    /**
     * Encodes text as a 400×400 QR matrix and writes it as RGB to a temporary PNG. A true cell is
     * painted 0 (black) and a false one 0xFFFFFF (white).
     */
    private fun qrPicture(text: String): File {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400)
        val image = BufferedImage(matrix.width, matrix.height, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until matrix.width) for (y in 0 until matrix.height) image.setRGB(x, y, if (matrix[x, y]) 0 else 0xFFFFFF)
        return File.createTempFile("qr-code", ".png").also { ImageIO.write(image, "png", it) }
    }
}
