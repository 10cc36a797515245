package co.brimevio.plus.inappmessaging.support

import android.content.Context

import co.brimevio.plus.inappmessaging.messages.downstream.PiamMessage
import co.brimevio.plus.internal.BrimevioMoshi

/**
 * Holds a [co.brimevio.plus.inappmessaging.messages.downstream.PiamMessage] and the [Context] it is handled in
 */
class MessageContext internal constructor(inAppMessage: PiamMessage, context: Context, moshi: BrimevioMoshi) {
    /**
     * Exposed as a plain field so Java callers read it without a getter.
     */
    @JvmField
    val message: PiamMessage = inAppMessage

    @JvmField
    val context: Context = context
}
