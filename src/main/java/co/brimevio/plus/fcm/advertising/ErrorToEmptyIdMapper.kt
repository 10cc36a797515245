/*
 * Error mapper that replaces any failure with a Single of an empty string.
 */
package co.brimevio.plus.fcm.advertising

import io.reactivex.Single
import io.reactivex.functions.Function

class ErrorToEmptyIdMapper : Function<Throwable, Single<String>> {
    override fun apply(throwable: Throwable): Single<String> = Single.just("")

    companion object {
        @JvmField
        val instance = ErrorToEmptyIdMapper()
    }
}
