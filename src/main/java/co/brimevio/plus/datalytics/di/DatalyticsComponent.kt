package co.brimevio.plus.datalytics.di

import co.brimevio.plus.BrimevioLifecycle
import co.brimevio.plus.BrimevioPrivacy
import co.brimevio.plus.datalytics.DatalyticsData
import co.brimevio.plus.datalytics.DatalyticsScheduler
import co.brimevio.plus.datalytics.collector.DatalyticsCollector
import co.brimevio.plus.datalytics.poster.DatalyticsPoster
import co.brimevio.plus.datalytics.tasks.DatalyticsCollectionTask
import co.brimevio.plus.internal.BrimevioComponent
import co.brimevio.plus.messaging.PostOffice

/** The datalytics graph, built from the core by [DaggerDatalyticsComponent]; registered as "datalytics". */
interface DatalyticsComponent : BrimevioComponent {
    /**
     * DatalyticsInitializer calls this after registration to start collection.
     */
    fun createDatalytics(): DatalyticsData
    fun createDatalyticsCollector(): DatalyticsCollector
    fun createDatalyticsPoster(): DatalyticsPoster
    fun createDatalyticsScheduler(): DatalyticsScheduler
    fun getBrimevioLifecycle(): BrimevioLifecycle
    fun getBrimevioPrivacy(): BrimevioPrivacy
    fun getPostOffice(): PostOffice
    /**
     * Fills the task's lateinit fields. perform calls it before reading them.
     */
    fun injectCollectionTask(task: DatalyticsCollectionTask)
}
