/*
 * Group over tasks fixed at construction and copied into its own list; getTasks returns that same
 * list each time. RxDownloader's Builder uses it for tasks added without a group.
 */
package com.sydato.rxdownloader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WrappingDownloadGroup extends DownloadGroup {
  private List<DownloadTask> tasks = new ArrayList<>();
  
  WrappingDownloadGroup(DownloadTask task) {
    tasks.add(task);
  }

  WrappingDownloadGroup(List<DownloadTask> tasks) {
    this.tasks.addAll(tasks);
  }

  @Override
  public List<DownloadTask> getTasks() throws IOException {
    return tasks;
  }
}
