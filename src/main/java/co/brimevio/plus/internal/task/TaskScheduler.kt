package co.brimevio.plus.internal.task

import android.content.Context
import co.brimevio.plus.internal.cpuThread
import co.brimevio.plus.utils.Time
import co.brimevio.plus.utils.log.Plog
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Runs [BrimevioTask]s after a delay, on [scheduler] (the SDK's cpu thread). At most one run is
 * scheduled per task id: scheduling again replaces it, or is ignored under
 * [ExistingTaskPolicy.KEEP]; [cancelTask] drops it. A failing run is retried after
 * [OneTimeTaskOptions.retryDelayMillis] until [OneTimeTaskOptions.maxAttemptsCount] attempts.
 */
class TaskScheduler(private val context: Context, private val scheduler: Scheduler) {

    @Inject
    constructor(context: Context) : this(context, cpuThread())

    private val scheduled = mutableMapOf<String, Disposable>()

    /**
     * Schedules the task of [options] to run after [initialDelay] (at once when null).
     */
    @JvmOverloads
    fun scheduleTask(options: OneTimeTaskOptions, initialDelay: Time? = null) {
        val id = options.taskId()
        synchronized(scheduled) {
            val existing = scheduled[id]
            if (existing != null && !existing.isDisposed) {
                if (options.existingTaskPolicy() == ExistingTaskPolicy.KEEP) {
                    Plog.trace("Task", "Task already scheduled, keeping it", "Id" to id)
                    return
                }
                existing.dispose()
            }
            val delay = initialDelay?.toMillis()?.coerceAtLeast(0) ?: 0L
            Plog.trace("Task", "Scheduling task", "Id" to id, "Delay" to "$delay ms")
            var disposable: Disposable? = null
            disposable = Completable.timer(delay, TimeUnit.MILLISECONDS, scheduler)
                    .andThen(attempt(options, 1))
                    .doFinally { synchronized(scheduled) { if (scheduled[id] === disposable) scheduled.remove(id) } }
                    .subscribe({
                        Plog.trace("Task", "Task finished", "Id" to id)
                    }, {
                        Plog.error("Task", "Task failed", it, "Id" to id)
                    })
            if (!disposable.isDisposed) scheduled[id] = disposable
        }
    }

    /** Cancels the scheduled (or running) task of [options], if any. */
    fun cancelTask(options: OneTimeTaskOptions) {
        val id = options.taskId()
        synchronized(scheduled) {
            scheduled.remove(id)?.let {
                it.dispose()
                Plog.trace("Task", "Task canceled", "Id" to id)
            }
        }
    }

    /** True while the task of [options] is scheduled or running. */
    fun isScheduled(options: OneTimeTaskOptions): Boolean = synchronized(scheduled) {
        scheduled[options.taskId()]?.isDisposed == false
    }

    private fun attempt(options: OneTimeTaskOptions, attempt: Int): Completable = Completable.defer {
        val task = options.task().getDeclaredConstructor().let {
            it.isAccessible = true
            it.newInstance()
        }
        task.perform()
    }.onErrorResumeNext { error ->
        if (attempt >= options.maxAttemptsCount()) {
            Completable.error(error)
        } else {
            Plog.warn("Task", "Task attempt failed, retrying", error,
                    "Id" to options.taskId(), "Attempt" to attempt)
            Completable.timer(options.retryDelayMillis(), TimeUnit.MILLISECONDS, scheduler)
                    .andThen(attempt(options, attempt + 1))
        }
    }
}
