/*
 * Saves a bitmap as a JPEG into a given folder and has the media scanner index it, so gallery apps
 * can show it. saveToSdCard starts SavePhotoTask, which writes the file on a background thread,
 * hands the path to a SingleFileScanner and shows a success or error toast on the main thread. The
 * scanner connects, scans that one file once connected and disconnects when that file's scan
 * completes.
 */
package com.sydato.android.feature.photos.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.sydato.android.R;

import java.io.File;
import java.io.FileOutputStream;

public class SavePhotoUtil {
//create the directory if it doesn't exist
    public static File makeDirectory(String dirPath){
        // The parent of dirPath must already exist, because mkdir creates only the last segment.
        // Its result is not checked, so the File is returned either way.
        File dir = new File(dirPath);
        if( ! dir.exists() ){
            dir.mkdir();
        }

        return dir;
    }

    /**
     * Does the write and starts the scan; context is needed again afterwards for the toast.
     */
    private static class SavePhotoTask extends AsyncTask<Void, Void, Boolean> {

        Context context;
        Bitmap bitmap;
        String folderName;
        String fileName;

        private SavePhotoTask(Context context, Bitmap bitmap, String folderName, String fileName) {
            this.context = context;
            this.bitmap = bitmap;
            this.folderName = folderName;
            this.fileName = fileName;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            File direct = makeDirectory(folderName);
            // An existing file with this name is overwritten.
            File file = new File(direct, fileName + ".jpeg");

            try {
                FileOutputStream out = new FileOutputStream(file);
                // Quality 100 is the highest JPEG setting.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
                // A failure while opening, compressing or closing ends here: the scan is skipped
                // and the error toast is shown.
                return false;
            }

            // The scan runs asynchronously, and the task returns without waiting for it.
            SingleFileScanner.getInstance(file.getAbsolutePath(), context).scanFile();

            return true;
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            super.onPostExecute(isSuccess);
            if (isSuccess) {
                // The message is filled with the folder-name string resource, not with folderName
                // itself.
                Toast.makeText(context,
                        String.format(context.getString(R.string.DOWNLOAD_PHOTO_COMPLETED),
                                context.getString(R.string.DOWNLOAD_PHOTO_FOLDER)), Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(context, R.string.DOWNLOAD_PHOTO_ERROR, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Scans a single file with the MediaScannerConnection so it shows up in the MediaStore.
     */
    public static class SingleFileScanner implements MediaScannerConnection.MediaScannerConnectionClient {
        private MediaScannerConnection connection;
        private String absoluteFilePath;

        private SingleFileScanner(String absoluteFilePath) {
            this.absoluteFilePath = absoluteFilePath;
        }

        /**
         * Sets this scanner as the connection's client, so scanFile can be called right away.
         */
        public static SingleFileScanner getInstance(String absoluteFilePath, Context context) {
            SingleFileScanner scanner = new SingleFileScanner(absoluteFilePath);
            scanner.setScanner(new MediaScannerConnection(context, scanner));
            return scanner;
        }

        @Override
        public void onMediaScannerConnected() {
            // A null MIME type lets the scanner infer the type from the file extension.
            connection.scanFile(absoluteFilePath, null);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            // Disconnects only when the completed path is this scanner's own file, after which the
            // instance has no further use.
            if (path.equals(absoluteFilePath) && connection.isConnected()) {
                connection.disconnect();
            }
        }

        /**
         * Returns without doing anything when no connection was set; getInstance always sets one.
         */
        public void scanFile() {
            if (connection == null) {
                return;
            }
            connection.connect();
        }

        public void setScanner(MediaScannerConnection connection) {
            this.connection = connection;
        }

    }


    // save image to directory, and scan for android MediaStore
    public static void saveToSdCard (Context context, Bitmap bitmap, String folderName, String fileName) {
        // Returns at once and reports the outcome only through a toast. The bitmap is read on the
        // background thread, so it must stay valid until the task finishes.
        new SavePhotoTask(context, bitmap, folderName, fileName).execute();
    }
}
