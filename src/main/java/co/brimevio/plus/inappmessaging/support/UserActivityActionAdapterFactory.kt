/*
 * Builds a new UserActivityActionJsonAdapter from the given Moshi on each call, usable wherever a
 * (Moshi) -> adapter function is expected.
 */
package co.brimevio.plus.inappmessaging.support

import co.brimevio.plus.inappmessaging.action.UserActivityActionJsonAdapter

import com.squareup.moshi.Moshi

object UserActivityActionAdapterFactory: (Moshi) -> UserActivityActionJsonAdapter {
    override fun invoke(moshi: Moshi): UserActivityActionJsonAdapter {
        return UserActivityActionJsonAdapter(moshi)
    }
}
