package co.brimevio.plus.analytics

/** A fragment as analytics names it: its class's simple name and its activity's. */
data class FragmentInfo(val fragmentName: String, val activityName: String)
