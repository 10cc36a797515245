/*
 * Callable that records a resumed activity's name in SessionFunnel after resetting the fragment
 * funnel.
 */
package co.brimevio.plus.analytics.setup

import co.brimevio.plus.analytics.factory.SessionFunnel

import java.util.concurrent.Callable

class ActivityNameRegistrar(private val activityName: String) : Callable<Any?> {
    override fun call(): Any? {
        // Replacing fragmentFunnel with a fresh empty map discards fragments recorded under
        // earlier activities.
        SessionFunnel.fragmentFunnel = linkedMapOf()
        return SessionFunnel.activityFunnel.add(activityName)
    }
}
