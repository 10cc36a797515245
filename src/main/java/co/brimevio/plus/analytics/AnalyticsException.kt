package co.brimevio.plus.analytics

import co.brimevio.plus.internal.BrimevioException

/** An analytics failure; [data] is logged along with it. */
class AnalyticsException(message: String, vararg data: Pair<String, Any?>) : BrimevioException(message) {
    /**
     * The spread makes a new array, so later changes to an array passed by the caller do not alter
     * it.
     */
    val data: Array<Pair<String, Any?>> = arrayOf(*data)
}
