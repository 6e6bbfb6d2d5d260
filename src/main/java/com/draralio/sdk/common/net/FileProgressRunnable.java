/*
 * Delivers one progress report from a FileProgressRequestBody. The callback must be non-null,
 * which the body checks before posting.
 */
package com.draralio.sdk.common.net;

class FileProgressRunnable
  implements Runnable
{
  final FileProgressRequestBody body;

  FileProgressRunnable(FileProgressRequestBody body)
  {
    this.body = body;
  }
  
  /**
   * Runs on the main thread and reports total length and bytes sent so far.
   */
  public void run()
  {
    this.body.callback.onProgress(this.body.contentLength(), this.body.bytesWritten);
  }
}
