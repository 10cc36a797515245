package co.brimevio.plus.internal.task

import io.reactivex.Completable

/**
 * A unit of background work run by [TaskScheduler]. A new instance is created (through its
 * no-argument constructor) for every run; tasks get their dependencies from their component.
 */
abstract class BrimevioTask {
    /** Does the work; an error counts as a failed attempt. */
    abstract fun perform(): Completable
}

/** What to do when a task with the same id is already scheduled. */
enum class ExistingTaskPolicy {
    /** Cancel the scheduled one and schedule the new one. */
    REPLACE,
    /** Keep the scheduled one and ignore the new one. */
    KEEP
}

/**
 * Describes a task to [TaskScheduler]: which task class runs, under which id (one scheduled run
 * per id), what to do when it is already scheduled, and how often to retry when it fails.
 * Usually a Kotlin object nested in the task, e.g. `SessionEndDetectorTask.Options`.
 */
abstract class OneTimeTaskOptions {
    abstract fun task(): Class<out BrimevioTask>

    open fun taskId(): String = task().name

    open fun existingTaskPolicy(): ExistingTaskPolicy = ExistingTaskPolicy.REPLACE

    /** Total attempts, including the first one. */
    open fun maxAttemptsCount(): Int = 1

    /** Delay before a retry. */
    open fun retryDelayMillis(): Long = 10_000L
}
