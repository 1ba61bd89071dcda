/*
 * Unchecked exception for a failed pdf download or copy.
 */
package com.sydato.android.controller.pdf;

public class PdfDownloadException extends RuntimeException {
    public PdfDownloadException(String e) {
        super(e);
    }
}
