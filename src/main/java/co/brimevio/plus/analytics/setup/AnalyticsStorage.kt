package co.brimevio.plus.analytics.setup

import co.brimevio.plus.analytics.session.SessionActivity
import co.brimevio.plus.utils.BrimevioStorage
import co.brimevio.plus.utils.PersistedItem
import javax.inject.Inject

/** What analytics keeps over restarts: the activities of the current session. */
class AnalyticsStorage @Inject constructor(storage: BrimevioStorage) {
    /**
     * A plain list of maps; an empty list when nothing is stored yet.
     */
    private val storedFlow: PersistedItem<List<*>> = storage.storedObject("analytics_session_flow", emptyList<Any>(), List::class.java)

    /**
     * Loaded once, at construction, so an unfinished session survives a restart; an entry without
     * a name throws here.
     */
    val sessionActivities = SessionFlow(storedFlow,
            storedFlow.get().map { SessionActivity.fromMap(it as Map<*, *>) }.toMutableList())
}

/** The session's activities; adding and clearing store the list, [save] stores changes made in place. */
class SessionFlow internal constructor(private val stored: PersistedItem<List<*>>,
                                       private val activities: MutableList<SessionActivity>) :
        MutableList<SessionActivity> by activities {

    /**
     * Only add and clear store the list; other list changes, and changes inside an activity, need
     * save().
     */
    override fun add(element: SessionActivity): Boolean = activities.add(element).also { save() }

    override fun clear() {
        activities.clear()
        save()
    }

    /**
     * Writes the whole list each time.
     */
    fun save() = stored.set(activities.map { it.toMap() })
}
