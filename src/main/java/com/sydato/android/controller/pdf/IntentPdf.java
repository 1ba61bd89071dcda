/*
 * A Pdf that is opened by launching a prepared view intent.
 */
package com.sydato.android.controller.pdf;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public class IntentPdf implements Pdf {

    private final Intent intent;
    private final Context context;

    public IntentPdf(Intent intent, Context context) {
        this.intent = intent;
        this.context = context;
    }

    @Override
    public void open() {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignore) {
            throw new PdfOpenException("No pdf viewer installed.");
        }
    }
}
