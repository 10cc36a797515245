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

/**
 * Describes a task to [TaskScheduler]: which task class runs, under which id (one scheduled run
 * per id). Usually a Kotlin object nested in the task, e.g. `SessionEndDetectorTask.Options`.
 */
abstract class OneTimeTaskOptions {
    abstract fun task(): Class<out BrimevioTask>

    open fun taskId(): String = task().name
}
