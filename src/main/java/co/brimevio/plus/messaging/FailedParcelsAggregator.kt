package co.brimevio.plus.messaging

import co.brimevio.plus.utils.log.Plogger

/**
 * Summarises failed parcel sends that share one failure reason.
 */
internal class FailedParcelsAggregator(private val reason: String) : (Plogger.AggregatedLogItem) -> Unit {
    private fun logFailedAggregate(it: Plogger.AggregatedLogItem) {
        it.message("Parcel sending failed for ${it.logs.size} parcels with $reason")
        // Requires at least one log item. Only the first item's throwable is attached, as a
        // representative error.
        it.logs[0].throwable?.let { ex -> it.withError(ex) }
        it.withData("Parcel Ids", it.logs.map { itt -> itt.logData["Id"] })
        // A missing or non-Int "Message Count" adds 0. For example, counts 4 and 1 give 5.
        it.withData("Total Messages", it.logs.sumBy { itt -> itt.logData["Message Count"] as? Int ?: 0 })
    }

    override fun invoke(it: Plogger.AggregatedLogItem) {
        logFailedAggregate(it)
    }
}
