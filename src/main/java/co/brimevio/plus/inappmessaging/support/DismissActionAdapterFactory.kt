/*
 * Builds a new DismissActionJsonAdapter from the given Moshi on each call, usable wherever a
 * (Moshi) -> adapter function is expected.
 */
package co.brimevio.plus.inappmessaging.support

import co.brimevio.plus.inappmessaging.action.DismissActionJsonAdapter

import com.squareup.moshi.Moshi

object DismissActionAdapterFactory: (Moshi) -> DismissActionJsonAdapter {
    override fun invoke(moshi: Moshi): DismissActionJsonAdapter {
        return DismissActionJsonAdapter(moshi)
    }
}
