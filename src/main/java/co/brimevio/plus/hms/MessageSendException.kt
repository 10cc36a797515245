/*
 * Message event pairing a failed send's message id with its exception.
 */
package co.brimevio.plus.hms

internal class MessageSendException(messageId: String, val cause: Exception) : MessageEvent(messageId)
