/*
 * Builds a grouping key from the parcel group key, the literal #$# and the Stored parcel subject,
 * which prints as null in other states.
 */
package co.brimevio.plus.messaging

import io.reactivex.functions.Function

internal object ParcelGroupKeyMapper : Function<StoredUpstreamMessage, String> {
    override fun apply(t: StoredUpstreamMessage): String {
        return "${t.parcelGroupKey ?: ""}#\$#${(t.messageState as? UpstreamMessageState.Stored)?.parcelSubject}"
    }
}
