package co.brimevio.plus.messaging

import io.reactivex.Single

/**
 * Extra data merged into an upstream message when it is sent.
 */
abstract class MessageMixin {
    abstract fun collectMixinData(): Single<Map<String, Any?>>
}
