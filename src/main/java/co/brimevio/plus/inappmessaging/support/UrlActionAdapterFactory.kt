/*
 * Builds a new UrlActionJsonAdapter from the given Moshi on each call, usable wherever a (Moshi)
 * -> adapter function is expected.
 */
package co.brimevio.plus.inappmessaging.support

import co.brimevio.plus.inappmessaging.action.UrlActionJsonAdapter

import com.squareup.moshi.Moshi

object UrlActionAdapterFactory: (Moshi) -> UrlActionJsonAdapter {
    override fun invoke(moshi: Moshi): UrlActionJsonAdapter {
        return UrlActionJsonAdapter(moshi)
    }
}
