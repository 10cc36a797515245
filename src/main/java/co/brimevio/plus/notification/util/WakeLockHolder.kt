/*
 * Holds an injected Context and a fixed wake-lock tag string, and acquires nothing itself.
 */
package co.brimevio.plus.notification.util

import android.content.Context
import javax.inject.Inject

class WakeLockHolder @Inject constructor(val context: Context) {
    val wakeLockTag = "co.brimevio.plus:WAKE_LOCK"
}
