/*
 * Published when HMS confirms that the message with this id was sent.
 */
package co.brimevio.plus.hms

class MessageAckEvent(messageId: String) : MessageEvent(messageId)
