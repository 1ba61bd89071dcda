/*
 * Runs the prepared HEAD calls one by one on the subscribing thread. For each, it reads
 * Content-Length and records it in the shared size map and the task's group, then emits all sizes
 * together as one list of DownloadData. A non-success status or any other exception ends the flow
 * with a DownloadFailedException unless the subscriber has cancelled.
 */
package com.sydato.rxdownloader;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Cancellable;

import okhttp3.Call;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FileSizeFlowable implements FlowableOnSubscribe<List<DownloadData>>, Disposable, Cancellable {

  private List<DownloadTask> tasks;
  /**
   * Parallel to tasks: calls.get(i) is the HEAD request for tasks.get(i).
   */
  private List<Call> calls;
  private Map<DownloadTask, Long> sizeMap;
  private boolean canceled = false;

  public FileSizeFlowable(List<DownloadTask> tasks,
                          List<Call> calls, Map<DownloadTask, Long> sizeMap) {
    this.tasks = tasks;
    this.calls = calls;
    this.sizeMap = sizeMap;
  }


  @Override
  public void cancel() throws Exception {

    canceled = true;
  }

  @Override
  public void dispose() {
    canceled = true;
  }

  @Override
  public boolean isDisposed() {
    return canceled;
  }

  @Override
  public void subscribe(FlowableEmitter<List<DownloadData>> emitter)
      throws Exception {
    List<DownloadData> downloadDataList = new ArrayList<>();
    try {
      for (int i = 0; i < tasks.size(); i++) {

        if (emitter.isCancelled()) {
          emitter.serialize().onComplete();
          break;
        } else {
          Response response = calls.get(i).execute();
          if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code() + " for " + tasks.get(i).getUrl());
          }
          // A missing header makes parseLong receive null and throw, which the catch below turns
          // into an error.
          long size = Long.parseLong(response.headers().get("content-length"));
          tasks.get(i).parentGroup.onItemSizeReceived(tasks.get(i), size);
          // Shared with RxDownloader, which sums it for overall progress. Because it is filled
          // before the list is emitted, every size is present before any download begins.
          sizeMap.put(tasks.get(i), size);
          downloadDataList.add(new DownloadData(tasks.get(i), size));
        }
      }

      if (!emitter.isCancelled()) {
        emitter.serialize().onNext(downloadDataList);
        emitter.serialize().onComplete();
      } else {
        emitter.serialize().onComplete();
      }
    } catch (Exception e) {
      if (!emitter.isCancelled()) {
        emitter.serialize().onError(new RxDownloader.DownloadFailedException(e));
      }
    }
  }
}
