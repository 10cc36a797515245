package co.brimevio.plus.datalytics.collect

import io.reactivex.Single
import io.reactivex.functions.Function

class EmptyListOnError : Function<Throwable, Single<String>> {
    companion object {
        val instance = EmptyListOnError()
    }

    /**
     * Any failure yields an empty JSON array, so no package is excluded.
     */
    override fun apply(error: Throwable): Single<String> {
        return Single.just("[]")
    }
}
