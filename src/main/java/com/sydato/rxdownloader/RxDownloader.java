/*
 * Holds a process-wide downloader set up by init and turns a built set of groups into one progress
 * stream. The pipeline collects each group's tasks, links them to their group, runs the
 * before-download hooks and issues HEAD requests for every size. It then downloads files with at
 * most the configured number in flight and folds their byte deltas into an overall
 * DownloadProgress. Error or cancellation cancels and cleans up every task. Progress is thinned to
 * steps of at least 0.01 plus completion and delivered on the notification scheduler.
 */
package com.sydato.rxdownloader;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.reactivestreams.Publisher;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RxDownloader {

  /**
   * Null until init is called; each init replaces it, and getInstance returns whatever is current.
   */
  private static RxDownloader INSTANCE;

  public static void init(Scheduler exec, Scheduler notify, int concurrency) {
    init(exec, notify, new OkHttpClient.Builder().build(), concurrency);
  }

  public static void init(Scheduler exec, Scheduler notify, OkHttpClient client, int concurrency) {
    INSTANCE = new RxDownloader(exec, notify, client, concurrency);
  }

  public static RxDownloader getInstance() {
    return INSTANCE;
  }

  private Scheduler executionScheduler;
  private Scheduler notificationScheduler;
  private int maxConcurrency;

  private OkHttpClient client;

  private RxDownloader(Scheduler exec, Scheduler notify, OkHttpClient client, int concurrency) {
    this.executionScheduler = exec;
    this.notificationScheduler = notify;
    this.maxConcurrency = concurrency;
    this.client = client;
  }

  /**
   * Used by both the error and cancel paths. It flags each task so running download loops stop,
   * then triggers per-task and group clean-up, which deletes out files already written.
   */
  private void cancelAll(List<DownloadGroup> groups) {
    for (DownloadGroup group : groups) {
      for (DownloadTask task : group.getTasksInternal()) {
        task.cancel();
        task.parentGroup.onItemCleanUp(task);
      }
    }
  }

  private Flowable<DownloadProgress> downloadFiles(final List<DownloadGroup> groups) {
    // Expected size per task, filled by the HEAD step and summed for the overall total.
    final Map<DownloadTask, Long> sizes = new HashMap<>();
    final Map<DownloadTask, Long> progressSizes = new HashMap<>();

    final RxDownloader downloader = this;

    return Flowable.just(groups)
        // Generate task lists
        .flatMap((Function<List<DownloadGroup>, Publisher<? extends List<DownloadTask>>>) downloadGroups -> {
          List<DownloadTask> tasks = new ArrayList<DownloadTask>();

          // For each group, call getTasks and build up our list of tasks
          for (DownloadGroup downloadGroup : downloadGroups) {
            List<DownloadTask> groupTasks = new ArrayList<>();

            try {
              groupTasks.addAll(downloadGroup.getTasks());
            } catch (IOException e) {
              // A getTasks failure ends the whole stream before any request is made.
              return Flowable.error(new DownloadFailedException(e));
            }

            // Must happen before any callback, since the group's counters compare against this
            // list's size and clean-up looks tasks up in its map.
            downloadGroup.setTasksInternal(groupTasks);

            for (DownloadTask groupTask : groupTasks) {
              // Later stages reach the group through each task's parentGroup, so this link must be
              // in place before the before-download step.
              groupTask.setParentGroup(downloadGroup);
            }

            tasks.addAll(groupTasks);
          }

          // Return our Flowable of tasks
          return Flowable.just(tasks);
        })
        // Handle notifying all tasks that they will be downloaded
        .doOnNext(new Consumer<List<DownloadTask>>() {
          @Override
          public void accept(List<DownloadTask> downloadTasks) throws Exception {
            // Each group's hook runs once, before its first task's own hook; an IOException aborts
            // the stream as DownloadFailedException.
            downloader.executeBeforeDownload(downloadTasks);
          }
        })
        // For each task, fetch the size
        .flatMap(new Function<List<DownloadTask>, Publisher<List<DownloadData>>>() {
          @Override
          public Publisher<List<DownloadData>> apply(List<DownloadTask> downloadTasks) throws Exception {
            return getFileSize(downloadTasks, sizes);
          }
        }, getMaxConcurrency())
        // Take the returned list and make it flattened, so each DownloadData emits individually down the line
        .flatMapIterable(ListIdentityFunction.INSTANCE)
        // For each task, download the file
        .flatMap(new Function<DownloadData, Publisher<FileProgress>>() {
          @Override
          public Publisher<FileProgress> apply(DownloadData downloadData) {
            return download(downloadData, progressSizes);
          }
        }, getMaxConcurrency())

        // Everything from now on is executed on the execution scheduler
        .observeOn(getExecutionScheduler())
        // Calculate a cumulative progress amount, based on the incrementals received
        .flatMap(new Function<FileProgress, Publisher<DownloadProgress>>() {
          // Running byte count across all files; observeOn delivers items one at a time, so this
          // field is updated serially. For example, sizes 1000 and 3000 with deltas summing to
          // 1000 yield DownloadProgress(4000, 1000), which is progress 0.25.
          private long downloaded = 0;
          @Override public Publisher<DownloadProgress> apply(FileProgress fileProgress) throws Exception {
            downloaded += fileProgress.getDelta();
            long totalSize = sum(sizes.values());
            return Flowable.just(new DownloadProgress(totalSize, downloaded));
          }
        }, getMaxConcurrency())
        .doOnError(new Consumer<Throwable>() {
          // Prints the failure, then cancels and cleans up all tasks before the error reaches the
          // subscriber.
          @Override public void accept(Throwable throwable) throws Exception {
            throwable.printStackTrace();
            cancelAll(groups);
          }
        })
        .doOnCancel(new Action() {
          // Unsubscribing from the progress stream also stops and cleans up every task.
          @Override public void run() throws Exception {
            cancelAll(groups);
          }
        })
        // Only pass on updates every 0.01f from the previous (plus the first and last)
        .filter(new Predicate<DownloadProgress>() {
          private static final float MIN_DELTA = 0.01f;

          // Starting at -0.01 lets the first item, at progress 0, pass.
          private float lastProgress = -1 * MIN_DELTA;

          @Override
          public boolean test(DownloadProgress downloadProgress) throws Exception
          {
            // Passes when progress rose at least 0.01 since the last passed value: from 0.25, an
            // item at 0.254 is dropped and one at 0.27 passes. An item at exactly 1 always passes.
            if (downloadProgress.getProgress() - lastProgress >= MIN_DELTA
                    || downloadProgress.getProgress() == 1.f) {
              lastProgress = downloadProgress.getProgress();

              return true;
            } else {
              return false;
            }
          }
        })
        // Fire back the results on the notification scheduler
        .observeOn(getNotificationScheduler())
        .subscribeOn(getExecutionScheduler());
  }

  private void executeBeforeDownload(List<DownloadTask> downloadTasks) throws IOException {
    for (DownloadTask task : downloadTasks) {
      try {
        task.parentGroup.onItemBeforeDownload(task);
      } catch (IOException e) {
        throw new DownloadFailedException(e);
      }
    }
  }

  private Scheduler getExecutionScheduler() {
    return executionScheduler;
  }

  /**
   * Builds the GET for the download step, carrying the task's own headers.
   */
  private Call getFile(DownloadData task) {
    Request.Builder builder = new Request.Builder();
    builder.get();
    builder.headers(headersFromMap(task.getTask().getHeaders()));
    builder.url(task.getTask().getUrl());
    Request request = builder.build();
    Call call = client.newCall(request);

    return call;
  }

  /**
   * Prepares one HEAD call per task in order, so the call list lines up with the task list by
   * index.
   */
  private Flowable<List<DownloadData>> getFileSize(List<DownloadTask> tasks, Map<DownloadTask, Long> sizeMap) {
    List<Call> calls = new ArrayList<>();
    for (DownloadTask task : tasks) {
      calls.add(getSize(task.getUrl(), task.getHeaders()));
    }
    // LATEST is enough here because this flowable emits a single list.
    return Flowable.create(new FileSizeFlowable(tasks, calls, sizeMap), BackpressureStrategy.LATEST);
  }

  private int getMaxConcurrency() {
    return maxConcurrency;
  }
  private Scheduler getNotificationScheduler() {
    return notificationScheduler;
  }

  /**
   * HEAD with the same headers as the GET, so only response headers are fetched.
   */
  private Call getSize(String url, Map<String, String> headers) {
    Request.Builder builder = new Request.Builder();
    builder.head();
    builder.headers(headersFromMap(headers));
    builder.url(url);
    Request request = builder.build();

    return client.newCall(request);
  }

  private Headers headersFromMap(Map<String, String> headers) {
    Headers.Builder builder = new Headers.Builder();
    for (String key : headers.keySet()) {
      builder.add(key, headers.get(key));
    }

    return builder.build();
  }

  /**
   * Unboxes and adds every value; an empty map gives 0.
   */
  private long sum(Collection<Long> values) {
    long result = 0;
    for (Long val : values) {
      result += val;
    }
    return result;
  }

  public Builder download() {
    return new Builder(this);
  }

  private Flowable<FileProgress> download(DownloadData task, Map<DownloadTask, Long> progressSizes) {
    // BUFFER keeps every FileProgress, because dropping one would leave its delta out of the
    // cumulative total.
    return Flowable.create(new FileDownloadFlowable(task, getFile(task), progressSizes), BackpressureStrategy.BUFFER)
        .subscribeOn(getExecutionScheduler());
  }

  public static class DownloadCancelledException extends RuntimeException {

  }

  public static class DownloadFailedException extends RuntimeException {
    public DownloadFailedException() {
      super("Download failed!");
    }

    public DownloadFailedException(Exception e) {
      super("Download failed!", e);
    }
  }

  /**
   * Collects groups for one download; nothing runs until the Flowable from build is subscribed.
   */
  public class Builder {
    private List<DownloadGroup> groups = new ArrayList<>();
    private RxDownloader downloader;

    Builder(RxDownloader downloaderForBuilder) {
      this.downloader = downloaderForBuilder;
    }

    public Builder addGroup(final DownloadGroup downloadGroup) {
      groups.add(downloadGroup);

      return this;
    }

    /**
     * Each call wraps the task in its own group, so it gets separate group hooks and counters.
     */
    public Builder addTask(DownloadTask task) {
      groups.add(new WrappingDownloadGroup(task));
      return this;
    }

    public Builder addTasks(List<DownloadTask> tasks) {
      groups.add(new WrappingDownloadGroup(tasks));
      return this;
    }

    public Flowable<DownloadProgress> build() {
      return downloader.downloadFiles(groups);
    }
  }
}
