/*
 * Appends a fragment's name to the list kept for its activity in SessionFunnel.fragmentFunnel,
 * creating that list when the activity has none yet.
 */
package co.brimevio.plus.analytics.setup

import co.brimevio.plus.analytics.FragmentInfo
import co.brimevio.plus.analytics.factory.SessionFunnel

import java.util.concurrent.Callable

class FragmentRegistrar(private val fragment: FragmentInfo) : Callable<Any?> {
    override fun call(): Any? {
        // Example: with "Main" mapped to [A], registering B gives [A, B]; for an absent key, put
        // stores [B] and returns the previous value, null.
        return SessionFunnel.fragmentFunnel[fragment.activityName]?.add(fragment.fragmentName)
                ?: SessionFunnel.fragmentFunnel.put(fragment.activityName, mutableListOf(fragment.fragmentName))
    }

}
