package co.brimevio.plus.utils.rx

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject

/**
 * A hot Observable that replays the latest value to new subscribers. Unlike a Subject it only
 * accepts values: it never terminates, so subscribers cannot be completed or errored by it.
 */
class BehaviorRelay<T : Any> private constructor(private val subject: BehaviorSubject<T>) :
        Observable<T>(), Consumer<T> {

    /**
     * The subject is never completed or errored, so every accepted value reaches current
     * subscribers.
     */
    override fun accept(value: T) {
        subject.onNext(value)
    }

    /** True when a value was accepted. */
    fun hasValue(): Boolean = subject.hasValue()

    /** The latest accepted value, or null. */
    val value: T? get() = subject.value

    fun hasObservers(): Boolean = subject.hasObservers()

    /**
     * New subscribers attach to the subject and get the latest value first, then every later one.
     */
    override fun subscribeActual(observer: Observer<in T>) {
        subject.subscribe(observer)
    }

    companion object {
        /**
         * No initial value: subscribers get nothing until the first accept.
         */
        @JvmStatic
        fun <T : Any> create(): BehaviorRelay<T> = BehaviorRelay(BehaviorSubject.create())

        /**
         * hasValue() is true from the start.
         */
        @JvmStatic
        fun <T : Any> createDefault(value: T): BehaviorRelay<T> =
                BehaviorRelay(BehaviorSubject.createDefault(value))
    }
}
