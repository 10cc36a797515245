package co.brimevio.plus.inappmessaging.support

import android.content.Context

import co.brimevio.plus.internal.BrimevioMoshi

import javax.inject.Inject

/**
 * Holds dependencies used for creating in app message objects.
 */
class MessagingDependencies @Inject constructor(@JvmField val moshi: BrimevioMoshi, @JvmField val context: Context)
