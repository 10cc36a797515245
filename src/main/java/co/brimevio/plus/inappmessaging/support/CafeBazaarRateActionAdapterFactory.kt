/*
 * Builds a new CafeBazaarRateActionJsonAdapter from the given Moshi on each call, usable wherever
 * a (Moshi) -> adapter function is expected.
 */
package co.brimevio.plus.inappmessaging.support

import co.brimevio.plus.inappmessaging.action.CafeBazaarRateActionJsonAdapter

import com.squareup.moshi.Moshi

object CafeBazaarRateActionAdapterFactory: (Moshi) -> CafeBazaarRateActionJsonAdapter{
    override fun invoke(moshi: Moshi): CafeBazaarRateActionJsonAdapter {
        return CafeBazaarRateActionJsonAdapter(moshi)
    }
}
