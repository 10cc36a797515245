@file:JvmName("Threads")

package co.brimevio.plus.internal

import android.os.Handler
import android.os.Looper
import co.brimevio.plus.utils.log.Plog
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executors

/*
 * The SDK's threads: one single "cpu" thread that serialises SDK work (state touched only there
 * needs no locking), RxJava's io pool for blocking I/O, and Android's main thread for UI work.
 */

private val cpuExecutor = Executors.newSingleThreadExecutor { runnable ->
    Thread(runnable, "brimevio-cpu").apply { isDaemon = true }
}
private val cpuScheduler: Scheduler = Schedulers.from(cpuExecutor)

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
private val uiScheduler: Scheduler by lazy { Schedulers.from { runnable -> uiThread(runnable::run) } }

/** The SDK's single worker thread. */
fun cpuThread(): Scheduler = cpuScheduler

/** Scheduler for blocking I/O. */
fun ioThread(): Scheduler = Schedulers.io()

/** Scheduler for the Android main thread. */
fun uiThread(): Scheduler = uiScheduler

/** Runs [task] on the SDK thread; an exception it throws is logged. */
fun cpuThread(task: () -> Unit) {
    cpuExecutor.execute { runLogged("cpu", task) }
}

/** Runs [task] on the SDK thread after [delayMillis]. */
fun cpuThread(delayMillis: Long, task: () -> Unit) {
    cpuScheduler.scheduleDirect({ runLogged("cpu", task) }, delayMillis, java.util.concurrent.TimeUnit.MILLISECONDS)
}

/** Runs [task] on an I/O thread; an exception it throws is logged. */
fun ioThread(task: () -> Unit) {
    Schedulers.io().scheduleDirect { runLogged("io", task) }
}

/** Runs [task] on the main thread (at once when already on it); an exception it throws is logged. */
fun uiThread(task: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        runLogged("ui", task)
    } else {
        mainHandler.post { runLogged("ui", task) }
    }
}

private fun runLogged(thread: String, task: () -> Unit) {
    try {
        task()
    } catch (e: Exception) {
        Plog.error("Brimevio", "Unhandled exception on $thread thread", e)
    }
}
