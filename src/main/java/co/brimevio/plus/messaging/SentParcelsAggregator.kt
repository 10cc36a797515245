/*
 * Collapses aggregated parcel-sent log entries into one summary with the parcel count, their ids
 * and the total message count.
 */
package co.brimevio.plus.messaging

import co.brimevio.plus.utils.log.Plogger

internal object SentParcelsAggregator : (Plogger.AggregatedLogItem) -> Unit {
    private fun logSentAggregate(aggregate: Plogger.AggregatedLogItem) {
        aggregate.message("${aggregate.logs.size} Parcels successfully sent")
        aggregate.withData("Parcel Ids", aggregate.logs.map { it.logData["Id"] })
        // Entries lacking an Int Message Count add zero, so counts of 3, missing and 2 total 5.
        aggregate.withData("Total Messages", aggregate.logs.sumBy { it.logData["Message Count"] as? Int ?: 0 })
    }

    override fun invoke(aggregate: Plogger.AggregatedLogItem) {
        logSentAggregate(aggregate)
    }
}
