package com.sydato.util

import java.security.MessageDigest

object HashUtil {

    /** The MD5 digest of the text's UTF-8 bytes, as lowercase hex. */
    fun hashString(text: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        // %02x keeps leading zeros, so the result is always 32 characters.
        return digest.joinToString("") { "%02x".format(it) }
    }
}
