package co.brimevio.plus.utils.rx

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

/**
 * A hot Observable that passes accepted values to the current subscribers only. It never
 * terminates.
 */
class PublishRelay<T : Any> private constructor(private val subject: PublishSubject<T>) :
        Observable<T>(), Consumer<T> {

    /**
     * A value accepted while there are no subscribers is dropped.
     */
    override fun accept(value: T) {
        subject.onNext(value)
    }

    fun hasObservers(): Boolean = subject.hasObservers()

    /**
     * A subscriber sees only values accepted after it subscribes.
     */
    override fun subscribeActual(observer: Observer<in T>) {
        subject.subscribe(observer)
    }

    companion object {
        @JvmStatic
        fun <T : Any> create(): PublishRelay<T> = PublishRelay(PublishSubject.create())
    }
}
