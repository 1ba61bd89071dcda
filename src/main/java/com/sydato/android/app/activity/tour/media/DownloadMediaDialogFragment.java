/*
 * A modal that turns each given file path into a download task from the media host and runs all of
 * them as one RxDownloader job. The job's progress fraction is mapped onto the progress bar. The
 * job starts when the dialog shows, unless one is already running. Completion, error and the
 * cancel button all pass through finish, and onDismiss disposes any job still held. The listener
 * hears of completion, error or cancellation with the elapsed time or the progress reached, while
 * a dismissal from elsewhere reports nothing.
 */
package com.sydato.android.app.activity.tour.media;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import com.sydato.android.R;
import com.sydato.android.view.ModalFragment;
import com.sydato.rxdownloader.DownloadProgress;
import com.sydato.rxdownloader.DownloadTask;
import com.sydato.rxdownloader.RxDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/** Downloads a tour track's audio files, showing the progress; the download can be cancelled. */
public class DownloadMediaDialogFragment extends ModalFragment {

    private static final String FRAGMENT_TAG = "FRAGMENT_DOWNLOAD_MEDIA_DIALOG";

    /** Told how the download ended. */
    public interface DialogProgressListener {
        void onCancelled(float progressPercent, long bytesDownloaded);

        void onComplete(long downloadTimeMillis);

        void onError(float progressPercent, long downloadTimeMillis);
    }

    private DialogProgressListener listener;
    private List<String> mediaFiles = new ArrayList<>();
    private ProgressBar progressBar;
    private Disposable download;
    private DownloadProgress progress;
    private long startTime;

    public static DownloadMediaDialogFragment newInstance() {
        return new DownloadMediaDialogFragment();
    }

    public void setDialogProgressListener(DialogProgressListener listener) {
        this.listener = listener;
    }

    /** Shows the dialog and downloads the given files (paths from {@link TourMediaFileManager#getRequiredMedia}). */
    public void show(Activity activity, List<String> mediaFiles) {
        // If the dialog is already added, the call is ignored, so the running download and its
        // file list are kept.
        if (isAdded()) {
            return;
        }
        this.mediaFiles = mediaFiles;
        // Back and outside taps cannot close it, so the only way out during a download is the
        // cancel button, which reports progress to the listener.
        setCancelable(false);
        show((FragmentActivity) activity);
    }

    @Override
    public int getViewId() {
        return R.layout.view_download_media_dialog;
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public void bindView(View view) {
        progressBar = view.findViewById(R.id.downloadProgress);
        view.findViewById(R.id.cancelDownload).setOnClickListener(v -> cancel());
    }

    @Override
    public void onShow() {
        // onShow may run again for the same fragment. A live download is not restarted; only a
        // missing or disposed one is started.
        if (download == null || download.isDisposed()) {
            startDownload();
        }
    }

    private void startDownload() {
        List<DownloadTask> tasks = new ArrayList<>();
        for (String path : mediaFiles) {
            File file = new File(path);
            // The file's name is also its path on the media host, and the download writes straight
            // to the full local path.
            tasks.add(new DownloadTask(TourMediaFileManager.getMediaUrl(requireContext(), file.getName()), file));
        }
        // Reset so that an error before any progress reports 0 rather than the value of an earlier
        // run.
        progress = null;
        startTime = SystemClock.elapsedRealtime();
        download = RxDownloader.getInstance().download()
                .addTasks(tasks)
                .build()
                .subscribe(this::onProgress, this::onError, this::onComplete);
    }

    private void onProgress(DownloadProgress downloadProgress) {
        progress = downloadProgress;
        if (progressBar != null) {
            // Progress is taken as a fraction. For example, 0.42 on a bar with a max of 100 sets
            // 42.
            progressBar.setProgress((int) (downloadProgress.getProgress() * progressBar.getMax()));
        }
    }

    private float getProgressPercent() {
        return progress == null ? 0 : progress.getProgress();
    }

    private void onComplete() {
        finish();
        if (listener != null) {
            listener.onComplete(SystemClock.elapsedRealtime() - startTime);
        }
    }

    private void onError(Throwable error) {
        finish();
        if (listener != null) {
            listener.onError(getProgressPercent(), SystemClock.elapsedRealtime() - startTime);
        }
    }

    private void cancel() {
        if (download != null) {
            download.dispose();
        }
        finish();
        if (listener != null) {
            listener.onCancelled(getProgressPercent(), progress == null ? 0 : progress.getBytesDownloaded());
        }
    }

    private void finish() {
        // Cleared before dismissing, so onDismiss does not dispose a job that has already ended.
        download = null;
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Any other dismissal disposes the running download without telling the listener.
        if (download != null) {
            download.dispose();
            download = null;
        }
    }
}
