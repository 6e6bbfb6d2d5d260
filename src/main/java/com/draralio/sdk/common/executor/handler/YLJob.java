/*
 * A Job tied to a handler and a runnable. Its constructor is package-private, so YLCoroutineScope
 * creates it.
 */
package com.draralio.sdk.common.executor.handler;

import android.os.Handler;

import com.gallatec.coroutine.handler.Job;

/**
 * 投递到某个线程的任务; cancel() 后未执行的任务不再执行 (即 gallatec 的 Job)
 */
public class YLJob extends Job {

    YLJob(Handler handler, Runnable block) {
        super(handler, block);
    }
}
