/*
 * Pairs a task with the byte size read from its HEAD response; the download step uses that size to
 * split the body into chunks.
 */
package com.sydato.rxdownloader;

public class DownloadData {
  private final DownloadTask task;
  private final long totalSize;

  DownloadData(DownloadTask task, long totalSize) {
    this.task = task;
    this.totalSize = totalSize;
  }

  public DownloadTask getTask() {
    return task;
  }

  public long getTotalSize() {
    return totalSize;
  }
}
