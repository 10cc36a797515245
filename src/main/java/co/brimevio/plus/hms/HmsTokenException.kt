/*
 * Exception for HMS token failures, with an optional wrapped cause.
 */
package co.brimevio.plus.hms

internal class HmsTokenException(message: String, e: Throwable? = null) : Exception(message, e)
