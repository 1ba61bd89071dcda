/*
 * Turns a scanned key=value string into an IdentityScanResult and throws ParseException on a bad
 * shape or missing keys.
 */
package com.sydato.android.identity.util

import com.sydato.models.scanning.IdentityScanResult

import java.net.URLDecoder
import java.util.HashMap
import java.util.regex.Pattern

class IdentityScanParser {

    class ParseException : RuntimeException()

    /**
     * This is matched against the whole string, so the string needs an '=' before any '/' and text
     * after that '='.
     */
    val pattern = Pattern.compile("(?:&*[^/]+=.+)+")

    private fun decode(string: String?): String? {
        return string?.let {
            URLDecoder.decode(it, "UTF-8")
        }
    }

    fun parse(result: String): IdentityScanResult {

        if (!pattern.matcher(result).matches()) {
            throw ParseException()
        }

        val values = HashMap<String, String?>()

        val parts = result.split("&")
        for (part in parts) {
            val values1 = part.split("=")
            // Pieces without '=' store null and pieces with several '=' are dropped; a repeated
            // key keeps its last value.
            if (values1.size == 1) {
                values.put(values1[0], null)
            } else if (values1.size == 2) {
                values.put(values1[0], values1[1])
            }
        }

        val firstName = decode(values["f"])
        val lastName = decode(values["l"])
        // For example, "f=Ann&i=7&ii=x1" gives id 7 and import id "x1".
        val id = (decode(values["i"]) ?: throw ParseException()).toInt()
        val importId = decode(values["ii"]) ?: throw ParseException()

        return IdentityScanResult(id, importId, firstName, lastName, result)

    }

}
