package co.brimevio.plus.datalytics

import co.brimevio.plus.datalytics.collect.AppInfoPrefsCollector
import co.brimevio.plus.datalytics.collect.AppInfoSource
import co.brimevio.plus.datalytics.collect.DeviceCollector
import co.brimevio.plus.datalytics.collect.GeoCollector
import co.brimevio.plus.datalytics.collect.InfoCollector
import co.brimevio.plus.datalytics.collect.NetworkCollector
import co.brimevio.plus.datalytics.collect.SimInfoCollector
import co.brimevio.plus.datalytics.collect.UpstreamMessageProducer
import co.brimevio.plus.internal.BrimevioConfig
import co.brimevio.plus.messaging.PostOffice
import co.brimevio.plus.messaging.SendPriority
import co.brimevio.plus.utils.BrimevioStorage
import co.brimevio.plus.utils.Time
import co.brimevio.plus.utils.TimeUtils
import co.brimevio.plus.utils.days
import co.brimevio.plus.utils.hours
import co.brimevio.plus.utils.log.Plog
import co.brimevio.plus.utils.millis
import co.brimevio.plus.utils.rx.PublishRelay
import io.reactivex.Completable
import io.reactivex.Observable

/**
 * What datalytics collects. Each is collected again once its interval has passed: the config value
 * "datalytics_<key>_interval" in milliseconds, or [defaultInterval].
 */
enum class Collectable(val key: String, private val defaultInterval: Time) {
    /**
     * Defaults, each replaceable by the config value "datalytics_<key>_interval" in milliseconds:
     * APP_LIST weekly, APP_HIDDEN twice a day, NETWORK and GEO four times a day.
     */
    APP_LIST("app_list", days(7)),
    APP_HIDDEN("app_hidden", hours(12)),
    APP_INFO("app_info", days(1)),
    DEVICE("device", days(1)),
    NETWORK("network", hours(6)),
    SIM("sim", days(1)),
    GEO("geo", hours(6));

    /**
     * For example, "datalytics_geo_interval" set to 3600000 makes GEO due hourly instead of every
     * 6 hours.
     */
    fun interval(config: BrimevioConfig): Time =
            millis(config.getLong("datalytics_${key}_interval", defaultInterval.toMillis()))
}

/**
 * Runs the collectors and sends what they emit through the post office (LATE priority), keeping
 * in the storage when each collectable was last collected.
 */
class DatalyticsCore(
        private val postOffice: PostOffice,
        infoCollector: InfoCollector,
        appInfoPrefsCollector: AppInfoPrefsCollector,
        appInfoSource: AppInfoSource,
        deviceCollector: DeviceCollector,
        networkCollector: NetworkCollector,
        simInfoCollector: SimInfoCollector,
        geoCollector: GeoCollector,
        private val storage: BrimevioStorage
) {
    /**
     * Every Collectable needs an entry here: collect uses getValue, which throws
     * NoSuchElementException for a missing key.
     */
    private val producers: Map<Collectable, UpstreamMessageProducer> = mapOf(
            Collectable.APP_LIST to infoCollector,
            Collectable.APP_HIDDEN to appInfoPrefsCollector,
            Collectable.APP_INFO to appInfoSource,
            Collectable.DEVICE to deviceCollector,
            Collectable.NETWORK to networkCollector,
            Collectable.SIM to simInfoCollector,
            Collectable.GEO to geoCollector)

    /**
     * A publish relay has no replay, so a subscriber sees only the runs that finish after it
     * subscribed.
     */
    private val collectionsRelay = PublishRelay.create<Set<Collectable>>()

    /** Emits the collectables of each finished [collectDue] run. */
    val collectionDone: Observable<Set<Collectable>> get() = collectionsRelay

    /**
     * The default 0 makes a collectable that was never collected due at once, since now minus 0
     * reaches any interval.
     */
    private fun lastCollection(collectable: Collectable) =
            storage.storedLong("datalytics_last_${collectable.key}", 0L)

    /**
     * Collects [collectable] now and sends its messages. A failing collector is logged and counts
     * as collected, so it is tried again after its interval.
     */
    fun collect(collectable: Collectable): Completable = producers.getValue(collectable).collect()
            .doOnNext { postOffice.sendMessage(it, SendPriority.LATE) }
            .ignoreElements()
            .doOnError { Plog.warn("Datalytics", "Collection failed", it, "Collectable" to collectable) }
            .onErrorComplete()
            .doOnComplete { lastCollection(collectable).set(TimeUtils.nowMillis()) }

    /** Collects, one after the other, every collectable whose interval under [config] has passed. */
    fun collectDue(config: BrimevioConfig): Completable = Completable.defer {
        // Now is read once, so every collectable is judged at the same instant.
        val now = TimeUtils.nowMillis()
        // With >=, a collectable is due from the exact moment its interval ends: GEO last
        // collected at 1,000,000 ms, with 21,600,000 ms (6 h), is due from 22,600,000 on.
        val due = Collectable.values().filter { now - lastCollection(it).get() >= it.interval(config).toMillis() }
        Plog.debug("Datalytics", "Collecting", "Collectables" to due)
        // The collections run one after the other. collect never errors, so a failing collector
        // does not stop the rest. The set is sent even when empty, so the task is still
        // rescheduled.
        Completable.concat(due.map { collect(it) }).doOnComplete { collectionsRelay.accept(due.toSet()) }
    }

    /** The time until the next collectable is due under [config]; zero when one is due now. */
    fun timeUntilDue(config: BrimevioConfig): Time = millis(Collectable.values().minOf {
        // Example: last at 1,000 ms, interval 5,000, now 4,000 gives 2,000 ms. An overdue
        // collectable gives a negative value, which is raised to 0.
        lastCollection(it).get() + it.interval(config).toMillis() - TimeUtils.nowMillis()
    }.coerceAtLeast(0L))
}
