/*
 * Provides AES-CBC encryption of a string with a string key, plus Base64 helpers.
 */
package com.zentanex.common.utils

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

fun String.encryptAES(key: String): ByteArray {
    val bkey = key.toByteArray()
    val keys = ByteArray(16)

    // Copies the key's UTF-8 bytes into 16 zero-filled bytes, truncating longer keys; the same
    // array serves as both key and IV.
    keys.mapIndexed { index, _ ->
        if (index < bkey.size) {
            keys[index] = bkey[index]
        }
    }
    val secretKeySpec = SecretKeySpec(keys, "AES")
    val ivParamsSpec = IvParameterSpec(keys)
    val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
    cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParamsSpec)
    return cipher.doFinal(this.toByteArray())
}

fun ByteArray.base64Encode(): String = Base64.encodeToString(this, Base64.DEFAULT)

/**
 * Decodes Base64 text to bytes despite its name.
 */
fun String.base64Encode(): ByteArray = Base64.decode(this, Base64.DEFAULT)
