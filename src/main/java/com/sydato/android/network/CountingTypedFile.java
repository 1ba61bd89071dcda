/*
 * A TypedFile that copies its file into the request body in 4096-byte chunks and tells an optional
 * listener how many bytes have been written out of the file's length.
 */
package com.sydato.android.network;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import retrofit.mime.TypedFile;

public class CountingTypedFile extends TypedFile {

    private static final int BUFFER_SIZE = 4096;

    private final long total;
    ProgressListener listener;

    public CountingTypedFile(String mimeType, File file, ProgressListener listener) {
        super(mimeType, file);
        this.total = file.length();
        this.listener = listener;
    }

    @Override public void writeTo(OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];

        FileInputStream in = new FileInputStream(super.file());

        try {
            int read;
            long uploaded = 0;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                if (listener != null) {
                    // Counts are cumulative, so a 10000-byte file read in full buffers reports
                    // 4096, 8192 and then 10000, each against a total of 10000.
                    uploaded += read;
                    listener.transferred(uploaded, total);
                }
            }
        } finally {
            // Only the file stream is closed here, and the output stream belongs to the caller.
            in.close();
        }
    }

    public interface ProgressListener{
        void transferred(long num, long total);
    }
}
