package com.sydato.android.controller.pdf;

/**
 * Wraps the result of loading a pdf.
 */
public interface Pdf {

    /**
     * Open the pdf, presumaby in a pdf viewer.
     *
     * @throws PdfOpenException if the pdf cannot be opened.
     * for example, if there is no pdf viewer installed.
     */
    void open();

}
