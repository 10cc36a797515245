/*
 * Supplies mixin data from a fixed map, emitting the constructor's map in a Single on every
 * collection.
 */
package co.brimevio.plus.handlers.mixin

import co.brimevio.plus.messaging.MessageMixin

import io.reactivex.Single

class DataMixin(
    private val data: Map<String, Any?>
) : MessageMixin() {
    override fun collectMixinData(): Single<Map<String, Any?>> {
       return Single.just(data)
    }
}
