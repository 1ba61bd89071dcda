/*
 * Streams a file as an OkHttp request body in 2048-byte chunks and reports progress to an optional
 * UploadCallback. writeTo reads the file, writes each chunk to the sink, and posts progress,
 * finish or error events through a Handler on the main looper. Listeners therefore run on the main
 * thread, not on the thread writing the body. contentType() parses the stored string each time it
 * is called.
 */
package com.sydato.android.rest.request;

import android.os.Handler;
import android.os.Looper;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import okio.BufferedSink;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileRequestBodyWithProgress extends RequestBody {
    private static final int DEFAULT_BUFFER_SIZE = 2048;

    private String mContentType;
    private File mFile;

    /**
     * Optional, because every posted Runnable checks it for null; the two-argument constructor
     * uploads with no callbacks.
     */
    private UploadCallback mListener;

    public FileRequestBodyWithProgress(File file, String contentType) {
        this.mFile = file;
        this.mContentType = contentType;
    }

    public FileRequestBodyWithProgress(File file, String contentType, UploadCallback uploadCallback){
        this.mFile = file;
        this.mContentType = contentType;
        this.mListener = uploadCallback;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(mContentType);
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];

        long bytesWritten = 0;
        int lastPercent = 0;

        // Created per write, so every event below is queued to the main thread.
        Handler handler = new Handler(Looper.getMainLooper());

        // A null file posts onError and returns normally, writing no bytes to the sink.
        if (mFile == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onError();
                    }
                }
            });
            return;
        }

        FileInputStream inputStream = new FileInputStream(mFile);

        try {
            int read;
            long contentLength = mFile.length();

            while ((read = inputStream.read(buffer)) != -1 ) {

                // Uses the bytes written before this chunk, e.g. a 10000-byte file read as 2048,
                // 2048, 2048, 2048, 1808 gives 0, 20, 40, 61, 81.
                int percent = (int) (100 * bytesWritten / contentLength);

                // Posts only when the value changes, so the first chunk's 0 is never posted.
                if (percent != lastPercent){
                    handler.post(new ProgressUpdater(percent));
                    lastPercent = percent;
                }

                bytesWritten += read;
                sink.write(buffer, 0, read);
            }

            // Posted only after the loop ends without an exception.
            handler.post(new Runnable(){
                @Override
                public void run() {
                    if (mListener != null){
                        mListener.onFinish();
                    }
                }
            });
        } finally {
            // Runs in finally, so the stream is closed even when reading or sink.write throws.
            inputStream.close();
        }
    }

    public interface UploadCallback{
        void onFinish();
        void onProgressUpdate(int percentage);
        void onError();
    }

    private class ProgressUpdater implements Runnable{

        private int mProgress;

        public ProgressUpdater(int progress){
            mProgress = progress;
        }

        @Override
        public void run() {
            if (mListener != null){
                mListener.onProgressUpdate(mProgress);
            }
        }
    }
}
