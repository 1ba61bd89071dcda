/*
 * Lifecycle hooks shared by single tasks and groups: before and after download, size known,
 * progress, and clean-up.
 */
package com.sydato.rxdownloader;

import java.io.IOException;

public interface Downloadable {
  void afterDownload() throws IOException;

  void beforeDownload() throws IOException;

  void cleanUp();

  void onProgressChanged(long totalSize, long sizeDownloaded, long delta);

  void onSizeReceived(long totalSize);
}
