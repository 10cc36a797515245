/*
 * Sealed base for HMS send-outcome events, each keyed by one message id.
 */
package co.brimevio.plus.hms

sealed class MessageEvent(val messageId: String)
