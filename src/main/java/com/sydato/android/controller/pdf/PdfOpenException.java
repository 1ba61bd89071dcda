/*
 * Unchecked exception thrown when a Pdf cannot be opened.
 */
package com.sydato.android.controller.pdf;

public class PdfOpenException extends RuntimeException {
    public PdfOpenException(String e) {
        super(e);
    }
}
