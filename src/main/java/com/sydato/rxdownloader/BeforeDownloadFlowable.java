/*
 * Runs a task's beforeDownload hook when subscribed. It then emits that task once and completes,
 * or only completes if the subscriber has already cancelled by then.
 */
package com.sydato.rxdownloader;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

public class BeforeDownloadFlowable implements FlowableOnSubscribe<DownloadTask> {

  private final DownloadTask task;

  public BeforeDownloadFlowable(DownloadTask task) {
    this.task = task;
  }

  @Override
  public void subscribe(final FlowableEmitter<DownloadTask> emitter) throws Exception {
    // Now we can tell the task to execute beforeDownload()
    task.beforeDownload();

    if (!emitter.isCancelled()) {
      emitter.serialize().onNext(task);
      emitter.serialize().onComplete();
    } else {
      emitter.serialize().onComplete();
    }
  }
}
