/*
 * Carries the number of bytes a task wrote since its previous report, not a running total.
 */
package com.sydato.rxdownloader;

public class FileProgress {
  private DownloadTask task;
  private long delta;

  FileProgress(DownloadTask task, long delta) {
    this.task = task;
    this.delta = delta;
  }

  public long getDelta() {
    return delta;
  }

  public DownloadTask getTask() {
    return task;
  }
}
