/*
 * Screen that prepares the bundle file named by the productIdentifier and file extras through
 * GetBundlePdf. It then opens the file, or shows an error toast, and closes itself.
 */
package com.sydato.android.controller.pdf;

import android.os.Bundle;
import android.widget.Toast;

import com.sydato.android.R;
import com.sydato.module_common.activity.ObservableActivity;

/**
 * A little activity that downloads a pdf and then opens it.
 */
public class OpenPdfActivity extends ObservableActivity {

    private GetBundlePdf get;

    private void open(Pdf pdf) {
        try {
            pdf.open();
        } catch (PdfOpenException ignore) {
            // A failure to open shows a toast instead of propagating.
            Toast.makeText(this, R.string.UNABLE_TO_OPEN_PDF, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_pdf);

        String productIdentifier = getIntent().getStringExtra("productIdentifier");
        String file = getIntent().getStringExtra("file");

        get = new GetBundlePdf(productIdentifier, file, this);
        get.setListener(new GetBundlePdf.Listener() {
            @Override
            public void onPdfPrepared(Pdf result) {
                // Skips the result when the activity is already finishing.
                if (isFinishing()) {
                    return;
                }
                open(result);
                // Finishes whether or not the viewer opened, so this screen does not stay behind
                // the viewer.
                finish();
            }

            @Override
            public void onPdfPreparationFailed() {
                if (isFinishing()) {
                    return;
                }
                Toast.makeText(OpenPdfActivity.this, R.string.COULD_NOT_FIND_PDF, Toast.LENGTH_LONG).show();
                finish();
            }
        });
        get.queue();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the listener keeps a task that completes after destruction from touching this
        // activity.
        get.setListener(null);
    }
}
