/*
 * Builds a new IntentActionJsonAdapter from the given Moshi on each call, usable wherever a
 * (Moshi) -> adapter function is expected.
 */
package co.brimevio.plus.inappmessaging.support

import co.brimevio.plus.inappmessaging.action.IntentActionJsonAdapter

import com.squareup.moshi.Moshi

object IntentActionAdapterFactory : (Moshi) -> IntentActionJsonAdapter {
    override fun invoke(moshi: Moshi): IntentActionJsonAdapter {
        return IntentActionJsonAdapter(moshi)
    }
}
