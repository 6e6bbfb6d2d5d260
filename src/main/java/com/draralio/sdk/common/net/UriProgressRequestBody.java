/*
 * Uploads the bytes behind a content Uri, reporting progress the same way as the file body, and
 * opens the Uri twice. contentLength reads the whole stream once to count it, and keeps the result
 * when it is positive. writeTo opens the Uri again and streams it. UriProgressRunnable reads both
 * values on the main thread.
 */
package com.draralio.sdk.common.net;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.SystemClock;

import com.draralio.sdk.common.executor.Dispatcher;
import com.draralio.sdk.common.executor.handler.YLCoroutineScope;
import com.draralio.tech.common.BaseApp;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Upload body read from a content Uri through the app's ContentResolver, with the same 4096-byte
 * chunks and throttled progress as the file body.
 */
final class UriProgressRequestBody
  extends RequestBody
{
  final MediaType mediaType;
  final Uri uri;
  final OnMultiCallBack callback;
  long bytesWritten;
  private long lastProgressTime = 0L;
  private long cachedLength = 0L;
  
  UriProgressRequestBody(MediaType mediaType, Uri uri, OnMultiCallBack callback)
  {
    this.mediaType = mediaType;
    this.uri = uri;
    this.callback = callback;
  }
  
  /**
   * OkHttp and every progress report call this, so the cache keeps each report from reading the
   * stream again. Without a cached value it returns 0.
   */
  public long contentLength()
  {
    // Only a positive length is kept; a zero result or a failure is tried again on the next call.
    if (this.cachedLength <= 0L) {
      try
      {
        ContentResolver resolver = BaseApp.get().getContentResolver();
        // A null stream leaves cachedLength at 0 without raising an error.
        InputStream inputStream = resolver.openInputStream(this.uri);
        if (inputStream != null) {
          try
          {
            // The stream is read to its end so the length matches the bytes writeTo sends.
            long total = 0L;
            // Example: a 10000-byte stream is read as 4096, 4096 and 1808, and 10000 is cached for
            // later calls.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = inputStream.read(buffer)) != -1) {
              total += n;
            }
            this.cachedLength = total;
          }
          finally
          {
            inputStream.close();
          }
        }
      }
      catch (FileNotFoundException e)
      {
        // Failures are only printed. The method still returns the cached value, which is 0 if
        // nothing was counted.
        e.printStackTrace();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
    return this.cachedLength;
  }
  
  public MediaType contentType()
  {
    return this.mediaType;
  }
  
  public void writeTo(BufferedSink sink) throws IOException
  {
    InputStream in = null;
    Source source = null;
    ContentResolver resolver = BaseApp.get().getContentResolver();
    try
    {
      in = resolver.openInputStream(this.uri);
      // openInputStream may return null; this turns that into an IOException so the request fails.
      if (in == null) {
        throw new IOException("uri is error");
      }
      source = Okio.source(in);
      
      // Counts from zero on every write, so a retried upload restarts its progress.
      this.bytesWritten = 0L;
      for (;;)
      {
        long read = source.read(sink.buffer(), 4096L);
        if (read == -1L) {
          break;
        }
        // Counts bytes read from the Uri. Reports compare this against the separately counted
        // contentLength.
        this.bytesWritten += read;
        sink.flush();
        long currentTime = SystemClock.uptimeMillis();
        // Throttled to about one update per 500 ms; the first chunk always reports because
        // lastProgressTime starts at 0.
        if (currentTime - this.lastProgressTime > 500L)
        {
          this.lastProgressTime = SystemClock.uptimeMillis();
          if (this.callback != null) {
            YLCoroutineScope.instance.execute(Dispatcher.MAIN, new UriProgressRunnable(this));
          }
        }
      }
      return;
    }
    finally
    {
      // The stream is closed directly and the Okio source quietly, so a failure closing the stream
      // still propagates.
      if (in != null) {
        in.close();
      }
      Util.closeQuietly(source);
    }
  }
}
