/*
 * Immutable snapshot of the overall bytes downloaded against the summed expected size, compared by
 * value.
 */
package com.sydato.rxdownloader;

public class DownloadProgress {
  private final long totalSizeBytes;
  private final long bytesDownloaded;

  DownloadProgress(long totalSizeBytes, long bytesDownloaded) {
    this.totalSizeBytes = totalSizeBytes;
    this.bytesDownloaded = bytesDownloaded;
  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || !(o instanceof DownloadProgress)) return false;

    DownloadProgress that = (DownloadProgress) o;

    return getTotalSizeBytes() == that.getTotalSizeBytes() && getBytesDownloaded() == that.getBytesDownloaded();
  }

  public long getBytesDownloaded() {
    return bytesDownloaded;
  }

  public float getProgress() {
    // Float ratio: 512 of 2048 bytes gives 0.25. A zero total gives NaN or infinity under float
    // division.
    return ((float) bytesDownloaded) / ((float) totalSizeBytes);
  }

  public long getTotalSizeBytes() {
    return totalSizeBytes;
  }
}
