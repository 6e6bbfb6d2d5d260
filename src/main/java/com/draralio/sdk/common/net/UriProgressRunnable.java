/*
 * Delivers one progress report for a UriProgressRequestBody. While nothing is cached,
 * contentLength reopens the Uri on the main thread.
 */
package com.draralio.sdk.common.net;

class UriProgressRunnable
  implements Runnable
{
  final UriProgressRequestBody body;

  UriProgressRunnable(UriProgressRequestBody body)
  {
    this.body = body;
  }
  
  /**
   * Runs on the main thread with the length and bytes sent at the time it runs.
   */
  public void run()
  {
    this.body.callback.onProgress(this.body.contentLength(), this.body.bytesWritten);
  }
}
