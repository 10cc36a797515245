/*
 * Adapts a Kotlin function to an RxJava Consumer, passing each value straight to it.
 */
package co.brimevio.plus.hms

import io.reactivex.functions.Consumer

class LambdaConsumer<T>(private val callback: (T) -> Unit) : Consumer<T> {

    override fun accept(event: T) {
        callback(event)
    }
}
