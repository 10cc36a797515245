package co.brimevio.plus.messaging

import co.brimevio.plus.utils.log.Plogger

/**
 * Builds one summary log entry from many per-parcel sent logs.
 */
internal object SentParcelsAggregator : (Plogger.AggregatedLogItem) -> Unit {
    private fun logSentAggregate(it: Plogger.AggregatedLogItem) {
        it.message("${it.logs.size} Parcels successfully sent")
        // Parcels whose log has no Id entry appear as null in this list.
        it.withData("Parcel Ids", it.logs.map { it.logData["Id"] })
        // A missing or non-Int "Message Count" adds 0. For example, counts 2, 3 and missing give
        // 5.
        it.withData("Total Messages", it.logs.sumBy { itt -> itt.logData["Message Count"] as? Int ?: 0 })
        it.withData("Total Messages", it.logs.sumBy { itt -> itt.logData["Message Count"] as? Int ?: 0 })
    }

    override fun invoke(it: Plogger.AggregatedLogItem) {
        logSentAggregate(it)
    }
}
