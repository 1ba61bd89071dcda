/*
 * Describes one file to fetch, given by its URL, target file and request headers. It has empty
 * hook methods for subclasses, plus the package-level cancel flag and parent group that the
 * pipeline uses during a download.
 */
package com.sydato.rxdownloader;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;

public class DownloadTask implements Downloadable {
  private String url;
  private final File outFile;
  private final Map<String, String> headers;
  /**
   * Set by RxDownloader before any callback runs; the size and download steps route every callback
   * through it.
   */
  DownloadGroup parentGroup;
  private boolean cancelled = false;
  private boolean cleanedUp = false;

  public DownloadTask(String url, File outFile) {
    this(url, outFile, Collections.<String, String>emptyMap());
  }

  /**
   * Only raises the flag; the download loop checks it between chunks and then closes its streams.
   */
  void cancel() {
    cancelled = true;
  }

  @Override
  public void cleanUp() {
    cleanedUp = true;
    // A missing file counts as done, while a file that exists but cannot be deleted raises
    // CleanupFailedException.
    if (outFile.exists() && !outFile.delete()) {
      throw new CleanupFailedException();
    }
  }

  public Map<String, String> getHeaders() {
    return headers;
  }

  public File getOutFile() {
    return outFile;
  }

  public String getUrl() {
    return url;
  }

  boolean isCancelled() {
    return cancelled;
  }

  void setParentGroup(DownloadGroup parentGroup) {
    this.parentGroup = parentGroup;
  }

  public DownloadTask(String url, File outFile, Map<String, String> headers) {
    this.url = url;
    this.outFile = outFile;
    this.headers = headers;
  }

  @Override
  public void afterDownload() throws IOException {

  }

  @Override
  public void beforeDownload() throws IOException {

  }

  @Override
  public void onProgressChanged(long totalSize, long sizeDownloaded, long delta) {

  }

  @Override
  public void onSizeReceived(long totalSize) {

  }

  private static class CleanupFailedException extends RuntimeException {

  }
}
