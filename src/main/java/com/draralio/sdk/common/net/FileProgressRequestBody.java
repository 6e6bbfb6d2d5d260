/*
 * Streams a file into an OkHttp request body and reports progress through OnMultiCallBack. writeTo
 * adds each chunk to bytesWritten and, when a report is due, posts a FileProgressRunnable to the
 * main thread. That runnable reads the counter and contentLength when it runs.
 */
package com.draralio.sdk.common.net;

import android.os.SystemClock;

import com.draralio.sdk.common.executor.Dispatcher;
import com.draralio.sdk.common.executor.handler.YLCoroutineScope;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Upload body streaming a file in 4096-byte chunks with throttled progress callbacks.
 */
final class FileProgressRequestBody
  extends RequestBody
{
  final MediaType mediaType;
  final File file;
  final OnMultiCallBack callback;
  /**
   * Written on the upload thread and read on the main thread, so a report shows the count at the
   * time it runs, not at the time it was posted.
   */
  long bytesWritten;
  /**
   * Not reset between writes, so a retry that starts within 500 ms of the last report waits before
   * reporting.
   */
  private long lastProgressTime = 0L;
  
  FileProgressRequestBody(MediaType mediaType, File file, OnMultiCallBack callback)
  {
    this.mediaType = mediaType;
    this.file = file;
    this.callback = callback;
  }
  
  public long contentLength()
  {
    // Taken from the file each time, so it reflects the file's size when asked.
    return this.file.length();
  }
  
  public MediaType contentType()
  {
    return this.mediaType;
  }
  
  public void writeTo(BufferedSink sink) throws IOException
  {
    Source source = null;
    try
    {
      source = Okio.source(this.file);
      
      // Reset so a repeated write, such as a retry, counts from zero.
      this.bytesWritten = 0L;
      for (;;)
      {
        long read = source.read(sink.buffer(), 4096L);
        if (read == -1L) {
          break;
        }
        this.bytesWritten += read;
        // Flushing each chunk makes bytesWritten follow what was handed to the sink rather than
        // what sits in the buffer.
        sink.flush();
        long currentTime = SystemClock.uptimeMillis();
        // Progress fires at most about once per 500 ms; the first chunk always fires since
        // lastProgressTime starts at 0, and the final chunk may go unreported.
        if (currentTime - this.lastProgressTime > 500L)
        {
          this.lastProgressTime = SystemClock.uptimeMillis();
          if (this.callback != null) {
            YLCoroutineScope.instance.execute(Dispatcher.MAIN, new FileProgressRunnable(this));
          }
        }
      }
      return;
    }
    finally
    {
      // closeQuietly ignores a null source, which is the case when Okio.source throws.
      Util.closeQuietly(source);
    }
  }
}
