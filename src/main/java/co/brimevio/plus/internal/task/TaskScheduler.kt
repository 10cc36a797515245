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
 * scheduled per task id: scheduling again replaces it; [cancelTask] drops it.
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
            scheduled[id]?.dispose()
            val delay = initialDelay?.toMillis()?.coerceAtLeast(0) ?: 0L
            Plog.trace("Task", "Scheduling task", "Id" to id, "Delay" to "$delay ms")
            var disposable: Disposable? = null
            disposable = Completable.timer(delay, TimeUnit.MILLISECONDS, scheduler)
                    .andThen(Completable.defer { options.task().getDeclaredConstructor().newInstance().perform() })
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
}
