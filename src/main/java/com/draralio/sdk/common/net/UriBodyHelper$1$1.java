package com.draralio.sdk.common.net;

class UriBodyHelper$1$1
  implements Runnable
{
  final UriBodyHelper$1 this$0;

  UriBodyHelper$1$1(UriBodyHelper$1 body)
  {
    this.this$0 = body;
  }
  
  /**
   * Runs on the main thread with the length and bytes sent at the time it runs.
   */
  public void run()
  {
    this.this$0.callback.onProgress(this.this$0.contentLength(), this.this$0.bytesWritten);
  }
}
