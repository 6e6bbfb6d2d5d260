// Stand-in for Anko (org.jetbrains.anko, commons): background tasks with a way back to the main
// thread, written from the project's callers.
package org.jetbrains.anko

import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/** What a doAsync task sees: a weak reference to the object that started it. */
class AnkoAsyncContext<T> internal constructor(internal val weakRef: WeakReference<T>)

private val asyncExecutor: ExecutorService =
    Executors.newFixedThreadPool(2 * Runtime.getRuntime().availableProcessors()) { task ->
        Thread(task, "doAsync").apply { isDaemon = true }
    }

/**
 * Runs task on a worker thread. A throwable from the task goes to exceptionHandler (on the worker
 * thread); without a handler it is kept in the returned Future.
 */
fun <T> T.doAsync(
    exceptionHandler: ((Throwable) -> Unit)? = null,
    task: AnkoAsyncContext<T>.() -> Unit
): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return asyncExecutor.submit<Unit> {
        try {
            context.task()
        } catch (t: Throwable) {
            // Rethrown into the Future, where Anko's doAsync never rethrows and its default
            // handler, used when none is passed, prints the stack trace.
            if (exceptionHandler == null) throw t
            exceptionHandler(t)
        }
    }
}

/**
 * Runs f with the receiver of doAsync on the main thread: at once when already there, otherwise
 * posted. Nothing runs when the receiver has been collected (also checked again when a posted call
 * runs). Returns false when the receiver was already gone.
 */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val ref = weakRef.get() ?: return false
    if (Looper.myLooper() === Looper.getMainLooper()) {
        f(ref)
    } else {
        Handler(Looper.getMainLooper()).post { weakRef.get()?.let(f) }
    }
    return true
}
