/*
 * Holds a scanned attendee's identifiers, optional names and the raw scanned text.
 */
package com.sydato.models.scanning

data class IdentityScanResult(val attendeeId: Int,
                              val importId: String,
                              val firstName: String?,
                              val lastName: String?,
                              val rawResult: String) {
    /**
     * True when either name is non-null and non-empty. For example, firstName "" with lastName "A"
     * gives true.
     */
    fun hasName() = (firstName != null && firstName.length > 0) || (lastName != null && lastName.length > 0)
}
