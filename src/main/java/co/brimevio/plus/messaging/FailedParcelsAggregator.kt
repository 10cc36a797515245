/*
 * Folds failed-parcel log entries into one summary with the reason, the parcel ids and the total
 * message count.
 */
package co.brimevio.plus.messaging

import co.brimevio.plus.utils.log.Plogger

internal class FailedParcelsAggregator(private val reason: String) : (Plogger.AggregatedLogItem) -> Unit {
    private fun logFailedAggregate(aggregate: Plogger.AggregatedLogItem) {
        aggregate.message("Parcel sending failed for ${aggregate.logs.size} parcels with $reason")
        // Only the first entry's throwable is attached, and reading logs[0] requires a non-empty
        // batch.
        aggregate.logs[0].throwable?.let { aggregate.withError(it) }
        aggregate.withData("Parcel Ids", aggregate.logs.map { it.logData["Id"] })
        // Entries whose Message Count is missing or not an Int add zero.
        aggregate.withData("Total Messages", aggregate.logs.sumBy { it.logData["Message Count"] as? Int ?: 0 })
    }

    override fun invoke(aggregate: Plogger.AggregatedLogItem) {
        logFailedAggregate(aggregate)
    }
}
