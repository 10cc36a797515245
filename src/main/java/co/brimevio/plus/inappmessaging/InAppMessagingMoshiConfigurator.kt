/*
 * Configures a Moshi builder for in-app messaging; the object is itself a function taking the
 * builder, so a caller runs it on a builder before building. It creates one runtime factory for
 * MessageCallback with the key name action_type and one adapter factory per action label. It then
 * adds that factory and PiamAdapterFactory, which handles the message types, to the builder.
 */
package co.brimevio.plus.inappmessaging

import co.brimevio.plus.inappmessaging.action.CafeBazaarRateAction
import co.brimevio.plus.inappmessaging.action.DismissAction
import co.brimevio.plus.inappmessaging.action.FallbackAction
import co.brimevio.plus.inappmessaging.action.IntentAction
import co.brimevio.plus.inappmessaging.action.UrlAction
import co.brimevio.plus.inappmessaging.action.UserActivityAction
import co.brimevio.plus.inappmessaging.support.CafeBazaarRateActionAdapterFactory
import co.brimevio.plus.inappmessaging.support.DismissActionAdapterFactory
import co.brimevio.plus.inappmessaging.support.FallbackActionAdapterFactory
import co.brimevio.plus.inappmessaging.support.IntentActionAdapterFactory
import co.brimevio.plus.inappmessaging.support.MessageCallback
import co.brimevio.plus.inappmessaging.support.UrlActionAdapterFactory
import co.brimevio.plus.inappmessaging.support.UserActivityActionAdapterFactory
import co.brimevio.plus.utils.moshi.RuntimeJsonAdapterFactory
import com.squareup.moshi.Moshi

object InAppMessagingMoshiConfigurator: (Moshi.Builder) -> Unit{

    override
    fun invoke(builder: Moshi.Builder) {
        // Each registerSubtype call below pairs a one-letter label with one action class and the
        // adapter factory for that class.
        val factory = RuntimeJsonAdapterFactory.of(MessageCallback::class.java, "action_type")
        factory.registerSubtype("D", DismissAction::class.java, DismissActionAdapterFactory)
        factory.registerSubtype("U", UrlAction::class.java, UrlActionAdapterFactory)
        factory.registerSubtype("I", IntentAction::class.java, IntentActionAdapterFactory)
        factory.registerSubtype("C", CafeBazaarRateAction::class.java, CafeBazaarRateActionAdapterFactory)
        factory.registerSubtype("T", UserActivityAction::class.java, UserActivityActionAdapterFactory)
        // FallbackActionAdapterFactory is set as the default, and a new FallbackAction as the
        // value on error, on the same factory before it reaches the builder.
        factory.registerDefault(FallbackActionAdapterFactory)
        factory.setFallbackValueOnError(FallbackAction())
        // Moshi consults added factories in the order they were added, so the MessageCallback
        // factory is asked before PiamAdapterFactory.
        builder.add(factory)
        builder.add(PiamAdapterFactory)
    }
}
