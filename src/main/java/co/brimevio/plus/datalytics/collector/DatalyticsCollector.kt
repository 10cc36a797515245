package co.brimevio.plus.datalytics.collector

import android.content.Context
import co.brimevio.plus.datalytics.messages.downstream.GeofenceMessage
import co.brimevio.plus.internal.BrimevioMoshi
import co.brimevio.plus.internal.task.TaskScheduler
import co.brimevio.plus.messaging.PostOffice
import co.brimevio.plus.utils.BrimevioStorage
import co.brimevio.plus.utils.log.Plog
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import javax.inject.Inject

/**
 * Keeps the geofences the server sends, by id, in the storage key "datalytics_geofences" (a JSON
 * object read and written through the GeofenceMessage adapter the datalytics start adds to Moshi).
 */
class DatalyticsCollector @Inject constructor(
        private val context: Context,
        private val postOffice: PostOffice,
        private val taskScheduler: TaskScheduler,
        private val storage: BrimevioStorage,
        private val brimevioMoshi: BrimevioMoshi
) {
    /**
     * The "{}" default makes a fresh storage read as an empty map, not as null.
     */
    private var storedGeofences by storage.storedString("datalytics_geofences", "{}")

    /**
     * A new adapter on each access. It only works after ADAPTER_FACTORY has been added to Moshi.
     */
    private val geofenceAdapter: JsonAdapter<Map<String, GeofenceMessage>>
        get() = brimevioMoshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, GeofenceMessage::class.java))

    /** The kept geofences by id. */
    val geofences: Map<String, GeofenceMessage> get() = geofenceAdapter.fromJson(storedGeofences) ?: emptyMap()

    /** Keeps [geofence], replacing a kept one with the same id. */
    fun storeGeofence(geofence: GeofenceMessage) = synchronized(this) {
        // Read, merge and write happen under the lock, so concurrent stores through this instance
        // keep each other's entries. An equal id replaces the kept entry.
        storedGeofences = geofenceAdapter.toJson(geofences + (geofence.id to geofence))
        Plog.info("Datalytics", "Geofence stored", "Id" to geofence.id)
    }
}
