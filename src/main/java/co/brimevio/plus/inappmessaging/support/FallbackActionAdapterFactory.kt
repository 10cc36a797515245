/*
 * Builds a new FallbackActionJsonAdapter from the given Moshi on each call, usable wherever a
 * (Moshi) -> adapter function is expected.
 */
package co.brimevio.plus.inappmessaging.support

import co.brimevio.plus.inappmessaging.action.FallbackActionJsonAdapter

import com.squareup.moshi.Moshi

object FallbackActionAdapterFactory : (Moshi) -> FallbackActionJsonAdapter {
    override fun invoke(moshi: Moshi): FallbackActionJsonAdapter {
        return FallbackActionJsonAdapter(moshi)
    }
}
