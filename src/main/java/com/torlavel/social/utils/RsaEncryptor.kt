/*
 * Turns a PEM block or bare base64 X.509 key into an RSA public key and encrypts UTF-8 text with
 * it. Any failure (bad base64, wrong key type or input too long for the key) is caught by
 * runCatching and gives null.
 */
package com.torlavel.social.utils

import android.util.Base64
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/**
 * Encrypts short secrets (the teen-mode password) with the server's RSA public key from the
 * framework config (rsa_public_key, base64 X.509).
 */
object RsaEncryptor {
    /** Base64 of the RSA/ECB/PKCS1Padding cipher text, or null when the key or input is unusable. */
    fun encryptWithPublicKey(plainText: String, publicKey: String): String? = runCatching {
        // Removes PEM armour lines and all whitespace, so a full PEM block and wrapped base64 are
        // both accepted.
        val keyText = publicKey
            .replace(Regex("-----(BEGIN|END) [A-Z ]+-----"), "")
            .replace(Regex("\\s"), "")
        // runCatching is inline, so this return leaves the whole function with null before
        // KeyFactory is reached.
        if (keyText.isEmpty()) return null
        val key = KeyFactory.getInstance("RSA")
            .generatePublic(X509EncodedKeySpec(Base64.decode(keyText, Base64.DEFAULT)))
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, key)
        // NO_WRAP keeps the base64 result on a single line.
        Base64.encodeToString(cipher.doFinal(plainText.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }.getOrNull()
}
