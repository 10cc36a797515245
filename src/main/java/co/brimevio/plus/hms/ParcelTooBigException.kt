/*
 * Exception with a message and an optional cause, which defaults to null.
 */
package co.brimevio.plus.hms

internal class ParcelTooBigException(message: String, e: Throwable?=null): Exception(message, e)
