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

  private static RxDownloader INSTANCE;

  public static void init(Scheduler exec, Scheduler notify, int concurrency) {
    init(exec, notify, new OkHttpClient.Builder().a(), concurrency);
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

  private void cancelAll(List<DownloadGroup> groups) {
    for (DownloadGroup group : groups) {
      for (DownloadTask task : group.getTasksInternal()) {
        task.cancel();
        task.parentGroup.onItemCleanUp(task);
      }
    }
  }

  private Flowable<DownloadProgress> downloadFiles(final List<DownloadGroup> groups) {
    final Map<DownloadTask, Long> sizes = new HashMap<>();
    final Map<DownloadTask, Long> progressSizes = new HashMap<>();

    final RxDownloader downloader = this;

    return Flowable.a(groups)
        // Generate task lists
        .a((Function<List<DownloadGroup>, Publisher<? extends List<DownloadTask>>>) downloadGroups -> {
          List<DownloadTask> tasks = new ArrayList<DownloadTask>();

          // For each group, call getTasks and build up our list of tasks
          for (DownloadGroup downloadGroup : downloadGroups) {
            List<DownloadTask> groupTasks = new ArrayList<>();

            try {
              groupTasks.addAll(downloadGroup.getTasks());
            } catch (IOException e) {
              return Flowable.a(new DownloadFailedException(e));
            }

            downloadGroup.setTasksInternal(groupTasks);

            for (DownloadTask groupTask : groupTasks) {
              groupTask.setParentGroup(downloadGroup);
            }

            tasks.addAll(groupTasks);
          }

          // Return our Flowable of tasks
          return Flowable.a(tasks);
        })
        // Handle notifying all tasks that they will be downloaded
        .b(new Consumer<List<DownloadTask>>() {
          @Override
          public void accept(List<DownloadTask> downloadTasks) throws Exception {
            downloader.executeBeforeDownload(downloadTasks);
          }
        })
        // For each task, fetch the size
        .a(new Function<List<DownloadTask>, Publisher<List<DownloadData>>>() {
          @Override
          public Publisher<List<DownloadData>> apply(List<DownloadTask> downloadTasks) throws Exception {
            return getFileSize(downloadTasks, sizes);
          }
        }, getMaxConcurrency())
        // Take the returned list and make it flattened, so each DownloadData emits individually down the line
        .b(ListIdentityFunction.INSTANCE)
        // For each task, download the file
        .a(new Function<DownloadData, Publisher<FileProgress>>() {
          @Override
          public Publisher<FileProgress> apply(DownloadData downloadData) {
            return download(downloadData, progressSizes);
          }
        }, getMaxConcurrency())

        // Everything from now on is executed on the execution scheduler
        .a(getExecutionScheduler())
        // Calculate a cumulative progress amount, based on the incrementals received
        .a(new Function<FileProgress, Publisher<DownloadProgress>>() {
          private long downloaded = 0;
          @Override public Publisher<DownloadProgress> apply(FileProgress fileProgress) throws Exception {
            downloaded += fileProgress.getDelta();
            long totalSize = sum(sizes.values());
            return Flowable.a(new DownloadProgress(totalSize, downloaded));
          }
        }, getMaxConcurrency())
        .a(new Consumer<Throwable>() {
          @Override public void accept(Throwable throwable) throws Exception {
            throwable.printStackTrace();
            cancelAll(groups);
          }
        })
        .a(new Action() {
          @Override public void run() throws Exception {
            cancelAll(groups);
          }
        })
        // Only pass on updates every 0.01f from the previous (plus the first and last)
        .a(new Predicate<DownloadProgress>() {
          private static final float MIN_DELTA = 0.01f;

          private float lastProgress = -1 * MIN_DELTA;

          @Override
          public boolean test(DownloadProgress downloadProgress) throws Exception
          {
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
        .a(getNotificationScheduler())
        .b(getExecutionScheduler());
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

  private Call getFile(DownloadData task) {
    Request.Builder builder = new Request.Builder();
    builder.b();
    builder.headers(headersFromMap(task.getTask().getHeaders()));
    builder.b(task.getTask().getUrl());
    Request request = builder.a();
    Call call = client.newCall(request);

    return call;
  }

  private Flowable<List<DownloadData>> getFileSize(List<DownloadTask> tasks, Map<DownloadTask, Long> sizeMap) {
    List<Call> calls = new ArrayList<>();
    for (DownloadTask task : tasks) {
      calls.add(getSize(task.getUrl(), task.getHeaders()));
    }
    return Flowable.create(new FileSizeFlowable(tasks, calls, sizeMap), BackpressureStrategy.LATEST);
  }

  private int getMaxConcurrency() {
    return maxConcurrency;
  }
  private Scheduler getNotificationScheduler() {
    return notificationScheduler;
  }

  private Call getSize(String url, Map<String, String> headers) {
    Request.Builder builder = new Request.Builder();
    builder.c();
    builder.headers(headersFromMap(headers));
    builder.b(url);
    Request request = builder.a();

    return client.newCall(request);
  }

  private Headers headersFromMap(Map<String, String> headers) {
    Headers.Builder builder = new Headers.Builder();
    for (String key : headers.keySet()) {
      builder.a(key, headers.get(key));
    }

    return builder.a();
  }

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
    return Flowable.create(new FileDownloadFlowable(task, getFile(task), progressSizes), BackpressureStrategy.BUFFER);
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
