/*
 * Supplies Moshi adapters for exactly two downstream message classes and returns null for every
 * other type, so Moshi moves on to its other factories.
 */
package co.brimevio.plus.inappmessaging

import co.brimevio.plus.inappmessaging.messages.downstream.CancelPiamMessage
import co.brimevio.plus.inappmessaging.messages.downstream.CancelPiamMessageJsonAdapter
import co.brimevio.plus.inappmessaging.messages.downstream.PiamMessage
import co.brimevio.plus.inappmessaging.messages.downstream.PiamMessageJsonAdapter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

internal object PiamAdapterFactory : JsonAdapter.Factory {
    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        // The match is by equality with the class, so annotations are ignored and subclasses or
        // generic types get null; each call builds a new adapter.
        return when (type) {
            PiamMessage::class.java -> PiamMessageJsonAdapter(moshi)
            CancelPiamMessage::class.java -> CancelPiamMessageJsonAdapter(moshi)
            else -> null
        }
    }

}
