/*
 * Streams one task's GET response body into its out file when subscribed, first making sure the
 * file and its parent directories exist. The body is copied in chunks bounded by the size from the
 * HEAD step. Each chunk is reported to the parent group and emitted as a FileProgress delta, and
 * the last delta is emitted just before the group's after-download hook and completion.
 * Cancellation by the subscriber or the task closes both streams and hands the task to group
 * clean-up with no completion signal, and any exception becomes a DownloadFailedException.
 */
package com.sydato.rxdownloader;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Cancellable;

import okhttp3.Call;
import okhttp3.Response;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import java.io.IOException;
import java.util.Map;

public class FileDownloadFlowable implements FlowableOnSubscribe<FileProgress>, Disposable, Cancellable {
  private static final int CHUNK_SIZE = 4 * 1024;
  private DownloadData data;
  private Call call;
  private BufferedSink sink;
  private BufferedSource source;
  private boolean disposed = false;

  public FileDownloadFlowable(DownloadData data, Call call,
                              Map<DownloadTask, Long> sizeMap) {
    this.data = data;
    this.call = call;
  }


  @Override
  public void cancel() throws Exception {
    disposed = true;
  }

  @Override
  public void dispose() {
    disposed = true;
  }

  @Override
  public boolean isDisposed() {
    return disposed;
  }

  @Override
  public void subscribe(final FlowableEmitter<FileProgress> emitter) throws Exception {
    if (emitter.isCancelled()) {
      return;
    }

    if (!data.getTask().getOutFile().exists()) {
      if (!data.getTask().getOutFile().getParentFile().exists() && !data
          .getTask().getOutFile()
          .getParentFile().mkdirs()) {
        if (!emitter.isCancelled()) {
          emitter.serialize().onError(new RxDownloader.DownloadFailedException(new IOException("Failed to create parent directory " +
              "for download!")));
        }
        return;
      }

      if (!data.getTask().getOutFile().createNewFile()) {
        if (!emitter.isCancelled()) {
          emitter.serialize().onError(new RxDownloader.DownloadFailedException(new IOException("Failed to create outfile for " +
              "download!")));
        }
        return;
      }
    }

    try {
      Response response = call.execute();
      sink = Okio.buffer(Okio.sink(data.getTask().getOutFile()));
      source = Okio.buffer(response.body().source());

      long totalAmountRead = 0;
      long amountRead = 0;

      boolean cancelled = false;
      // With totalSize 10000 the loop writes 4096, 4096, then 1808 bytes. The last chunk reaches
      // totalSize, so it is not reported inside the loop; the final update emits it instead, and
      // the deltas still sum to 10000.
      while (!source.exhausted()) {
        // Checked before each chunk, so a cancel takes effect within one 4 KiB write.
        if (emitter.isCancelled() || data.getTask().isCancelled()) {
          cancelled = true;
          source.close();
          sink.close();

          data.getTask().parentGroup.onItemCleanUp(data.getTask());

          break;
        }

        if (data.getTotalSize() - totalAmountRead >= CHUNK_SIZE) {
          sink.write(source, CHUNK_SIZE);
          totalAmountRead += CHUNK_SIZE;
          amountRead = CHUNK_SIZE;
        } else if (totalAmountRead >= data.getTotalSize()) {
          amountRead = sink.writeAll(source);
          totalAmountRead += amountRead;
        } else {
          amountRead = data.getTotalSize() - totalAmountRead;
          sink.write(source, amountRead);
          totalAmountRead = data.getTotalSize();
        }

        if (totalAmountRead < data.getTotalSize()) {
          data.getTask().parentGroup.onItemProgressChanged(data.getTask(), data.getTotalSize(), totalAmountRead, amountRead);
          update(emitter, amountRead, false);
        }
      }

      if (!cancelled) {
        source.close();

        // Flushed before close so the file is complete before the after-download hook runs.
        sink.flush();
        sink.close();

        update(emitter, amountRead, true);
      }
    } catch (final Exception e) {
      if (!emitter.isCancelled()) {
        emitter.serialize().onError(new RxDownloader.DownloadFailedException(e));
      }
    }
  }

  public void update(final FlowableEmitter<FileProgress> emitter, long read, boolean complete)
      throws IOException {
    if (!emitter.isCancelled()) {
      emitter.serialize()
          .onNext(new FileProgress(data.getTask(), read));
    }

    // The group's after-download hook runs after the last delta is emitted but before onComplete.
    if (complete && !emitter.isCancelled()) {
      data.getTask().parentGroup.onItemAfterDownload(data.getTask());
      emitter.serialize().onComplete();
    }
  }
}
