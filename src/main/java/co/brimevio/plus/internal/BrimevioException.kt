package co.brimevio.plus.internal

/**
 * Base exception of the SDK.
 */
open class BrimevioException(message: String?, cause: Throwable? = null) : Exception(message, cause)
