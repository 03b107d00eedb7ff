package arrow.spaces.util

import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES-256-CBC with the SHA-256 of the key text as the key; the text is Base64 of the random IV
 * followed by the cipher text.
 */
object MyCrypto {
    private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"

    /**
     * Any key length works: the SHA-256 digest is always 32 bytes, which gives AES-256.
     */
    private fun secretKey(key: String) =
        SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.toByteArray()), "AES")

    fun aesEncrypt(text: String, key: String): String {
        // A fresh IV on each call, so the same text encrypts differently each time.
        val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), IvParameterSpec(iv))
        return Base64.getEncoder().encodeToString(iv + cipher.doFinal(text.toByteArray()))
    }

    fun aesDecrypt(text: String, key: String): String {
        val data = Base64.getDecoder().decode(text.trim())
        val cipher = Cipher.getInstance(TRANSFORMATION)
        // The first 16 decoded bytes are the IV; data shorter than 16 bytes throws. A wrong key
        // usually fails the padding check and throws.
        cipher.init(Cipher.DECRYPT_MODE, secretKey(key), IvParameterSpec(data, 0, 16))
        return String(cipher.doFinal(data, 16, data.size - 16))
    }
}
