package co.brimevio.plus.utils.rx

import co.brimevio.plus.utils.log.Plog
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable

/*
 * Subscription helpers. "justDo" subscribes and logs any error instead of letting it reach the
 * RxJava error handler; "keepDoing" additionally keeps the subscription alive when the handler
 * throws.
 */

private fun logError(tags: Array<out String>, error: Throwable) {
    // At most two tags are used and any more are ignored. With none the item is tagged "Rx".
    when (tags.size) {
        0 -> Plog.error("Rx", "Unhandled error in stream", error)
        1 -> Plog.error(tags[0], "Unhandled error in stream", error)
        else -> Plog.error(tags[0], tags[1], "Unhandled error in stream", error)
    }
}

/** Subscribes; errors are logged with the given tags. */
fun Completable.justDo(vararg errorLogTags: String, onComplete: () -> Unit = {}): Disposable =
        subscribe({ onComplete() }, { logError(errorLogTags, it) })

/** Subscribes; the value goes to [onSuccess], errors are logged with the given tags. */
fun <T> Single<T>.justDo(vararg errorLogTags: String, onSuccess: (T) -> Unit = {}): Disposable =
        subscribe({ onSuccess(it) }, { logError(errorLogTags, it) })

/**
 * A Maybe that completes empty runs nothing and logs nothing.
 */
fun <T> Maybe<T>.justDo(vararg errorLogTags: String, onSuccess: (T) -> Unit = {}): Disposable =
        subscribe({ onSuccess(it) }, { logError(errorLogTags, it) })

/** Subscribes; every item goes to [onNext], an error (which ends the stream) is logged. */
fun <T> Observable<T>.justDo(vararg errorLogTags: String, onNext: (T) -> Unit = {}): Disposable =
        subscribe({ onNext(it) }, { logError(errorLogTags, it) })

/**
 * Subscribing with lambdas requests items without limit, so backpressure is not applied.
 */
fun <T> Flowable<T>.justDo(vararg errorLogTags: String, onNext: (T) -> Unit = {}): Disposable =
        subscribe({ onNext(it) }, { logError(errorLogTags, it) })

/** Function form of [Flowable.justDo]. */
@JvmName("justDoFlowable")
fun <T> justDo(flowable: Flowable<T>, vararg errorLogTags: String, onNext: (T) -> Unit = {}): Disposable =
        flowable.justDo(*errorLogTags, onNext = onNext)

/**
 * Java callers see this as justDoObservable and the Flowable form as justDoFlowable.
 */
@JvmName("justDoObservable")
fun <T> justDo(observable: Observable<T>, vararg errorLogTags: String, onNext: (T) -> Unit = {}): Disposable =
        observable.justDo(*errorLogTags, onNext = onNext)

/**
 * Subscribes and runs [onNext] for every item. An exception thrown by [onNext] is logged and the
 * subscription continues with the next item; an error of the stream itself is logged.
 */
fun <T> Observable<T>.keepDoing(vararg errorLogTags: String, onNext: (T) -> Unit): Disposable =
        subscribe({
            // Caught inside the consumer so the exception never reaches subscribe's onNext
            // handling, which would dispose the subscription and route it to the error consumer.
            try {
                onNext(it)
            } catch (e: Exception) {
                logError(errorLogTags, e)
            }
        }, { logError(errorLogTags, it) })

/**
 * Same as the Observable form: an exception in onNext is logged and the next item is still
 * delivered.
 */
fun <T> Flowable<T>.keepDoing(vararg errorLogTags: String, onNext: (T) -> Unit): Disposable =
        subscribe({
            try {
                onNext(it)
            } catch (e: Exception) {
                logError(errorLogTags, e)
            }
        }, { logError(errorLogTags, it) })

/**
 * Like Single.fromCallable, but a failure after the subscriber has been disposed is dropped
 * (tryOnError) instead of going to the global RxJava error handler.
 */
fun <T : Any> safeSingleFromCallable(callable: () -> T): Single<T> = Single.create { emitter ->
    try {
        // The callable runs on every subscription, on the subscribing thread unless subscribeOn is
        // used.
        val result = callable()
        emitter.onSuccess(result)
    } catch (e: Throwable) {
        // Catches Throwable, Errors included. tryOnError drops the failure when the subscriber has
        // already disposed.
        emitter.tryOnError(e)
    }
}

/** Subscribes with named callbacks; a trailing lambda is [onSuccess]. Errors are logged by default. */
fun <T> Single<T>.subscribeBy(
        onError: (Throwable) -> Unit = { logError(emptyArray(), it) },
        onSuccess: (T) -> Unit = {}
): Disposable = subscribe({ onSuccess(it) }, { onError(it) })

/**
 * By default an error is logged with no tags, under "Rx".
 */
fun Completable.subscribeBy(
        onError: (Throwable) -> Unit = { logError(emptyArray(), it) },
        onComplete: () -> Unit = {}
): Disposable = subscribe({ onComplete() }, { onError(it) })

/**
 * A trailing lambda is onNext. onComplete runs only when the stream completes, never after an
 * error.
 */
fun <T> Observable<T>.subscribeBy(
        onError: (Throwable) -> Unit = { logError(emptyArray(), it) },
        onComplete: () -> Unit = {},
        onNext: (T) -> Unit = {}
): Disposable = subscribe({ onNext(it) }, { onError(it) }, { onComplete() })
