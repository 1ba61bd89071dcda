/*
 * Base for a set of tasks downloaded together. Per-task callbacks from the size and download steps
 * reach each task through here and are also counted or summed, so the group's own hooks fire once
 * per group. The size and after-download hooks wait until every task has reported, progress
 * carries a running group total, and clean-up waits until every task is cleaned. The group hooks
 * are empty by default, and subclasses supply getTasks.
 */
package com.sydato.rxdownloader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class DownloadGroup implements Downloadable {
  private  List<DownloadTask> tasksInternal = new ArrayList<>();
  private Map<DownloadTask, Boolean> cleanUpMap = new HashMap<>();

  private boolean beforeDownloadOnce = false;
  
  private int sizeReceivedCount = 0;
  
  private int afterDownloadCount = 0;
  
  private long downloadSize = 0;
  private long downloadedAmount = 0;


  List<DownloadTask> getTasksInternal() {
    return tasksInternal;
  }

  synchronized void onItemAfterDownload(DownloadTask item) throws IOException {
    item.afterDownload();

    afterDownloadCount++;

    if (afterDownloadCount == tasksInternal.size()) {
      afterDownload();
    }
  }

  void onItemBeforeDownload(DownloadTask downloadTask) throws IOException {
    if (!beforeDownloadOnce) {
      beforeDownload();
      beforeDownloadOnce = true;
    }

    downloadTask.beforeDownload();
  }

  synchronized void onItemCleanUp(DownloadTask downloadTask) {
    // A task that is already cleaned is skipped, so repeated cancel or error paths delete its file
    // only once. The task must already be in the map, which means it was registered through
    // setTasksInternal.
    if (cleanUpMap.get(downloadTask)) {
      return;
    }

    cleanUpMap.put(downloadTask, true);

    downloadTask.cleanUp();

    boolean allCleanedUp = true;
    for (DownloadTask task : cleanUpMap.keySet()) {
      if (!cleanUpMap.get(task)) {
        allCleanedUp = false;
      }
    }

    if (allCleanedUp) {
      cleanUp();
    }
  }

  synchronized void onItemProgressChanged(DownloadTask downloadTask, long totalSize, long sizeDownloaded, long
      delta) {
    downloadTask.onProgressChanged(totalSize, sizeDownloaded, delta);
    downloadedAmount+=delta;
    onProgressChanged(downloadSize, downloadedAmount, delta);
  }

  void onItemSizeReceived(DownloadTask downloadTask, long totalSize) {
    downloadTask.onSizeReceived(totalSize);
    sizeReceivedCount++;
    downloadSize+=totalSize;

    // For tasks of 300 and 700 bytes, onSizeReceived(1000) fires on the second call.
    if (sizeReceivedCount == tasksInternal.size()) {
      onSizeReceived(downloadSize);
    }
  }

  void setTasksInternal(List<DownloadTask> taskList) {
    tasksInternal = taskList;
    for (DownloadTask task : taskList) {
      cleanUpMap.put(task, false);
    }
  }

  @Override
  public void afterDownload() throws IOException {

  }

  @Override
  public void beforeDownload() throws IOException {

  }

  @Override
  public void cleanUp() {

  }

  public abstract List<DownloadTask> getTasks() throws IOException;

  @Override
  public void onProgressChanged(long totalSize, long sizeDownloaded, long delta) {

  }

  @Override
  public void onSizeReceived(long totalSize) {

  }
}
