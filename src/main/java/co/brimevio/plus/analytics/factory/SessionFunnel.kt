package co.brimevio.plus.analytics.factory

/**
 * The activities reached in the current session, in order, and the fragments reached in each
 * activity of the current one (by activity name).
 */
object SessionFunnel {
    val activityFunnel: MutableList<String> = mutableListOf()
    /**
     * A var so a session end can swap in a new map instead of clearing the one others may still
     * hold.
     */
    var fragmentFunnel: LinkedHashMap<String, MutableList<String>> = linkedMapOf()
}
