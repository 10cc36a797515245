/*
 * Holds user-level in-app messaging settings: the enabled flag and a default layout resource
 * persist in BrimevioStorage, while the view and listener live only in memory.
 */
package co.brimevio.plus.inappmessaging

import android.view.View
import co.brimevio.plus.utils.PersistedItem
import co.brimevio.plus.utils.BrimevioStorage
import javax.inject.Inject

/**
 * Contains user settings related to piam
 */
class MessageCounter @Inject constructor(brimevioStorage: BrimevioStorage) {
    /**
     * Reads as true when nothing has been stored yet.
     */
    internal val piamEnabledItem = brimevioStorage.storedBoolean("piam_enabled_user", true)
    private val defaultLayoutItem = brimevioStorage.storedInt("piam_default_layout", 0)

    var piamEnabled by piamEnabledItem

    var view: View? = null
    /**
     * Read by MessagePoster and MessageReceivedNotifier; while it is null, no callbacks are made.
     */
    var listener: BrimevioInAppMessagingListener? = null
    var defaultLayoutResource by defaultLayoutItem
}
