package com.draralio.sdk.common.net;

class FileBodyHelper$1$1
  implements Runnable
{
  final FileBodyHelper$1 this$0;

  FileBodyHelper$1$1(FileBodyHelper$1 body)
  {
    this.this$0 = body;
  }
  
  /**
   * Runs on the main thread and reports total length and bytes sent so far.
   */
  public void run()
  {
    this.this$0.callback.onProgress(this.this$0.contentLength(), this.this$0.bytesWritten);
  }
}
